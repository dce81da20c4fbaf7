/*
 * Holds one search box row in public fields for other code to read and change directly. The first
 * constructor starts the shown text as the title. The icon constructor always marks the row
 * DEFAULT. toString returns the title, so anything that prints an item shows its title.
 */
package ir.privavel.map.ui.home.searchBar.main;

import android.graphics.drawable.Drawable;

import ir.privavel.map.ui.home.searchBar.SearchItemType;
import ir.zallenex.sdk_common.MaptexLatLng;

// A row of the search box: a place found, a history entry or a suggestion
public class SearchItem {

    public String title;
    public String text;
    public String address;
    public Drawable icon;
    public MaptexLatLng location;
    public SearchItemType type;

    public SearchItem(String title, String address, MaptexLatLng location, SearchItemType type) {
        this.title = title;
        this.text = title;
        this.address = address;
        this.location = location;
        this.type = type;
    }

    public SearchItem(String title, Drawable icon, String address, MaptexLatLng location) {
        // Chaining here means text equals title for this form too; only then is the icon set,
        // which the other constructor leaves null.
        this(title, address, location, SearchItemType.DEFAULT);
        this.icon = icon;
    }

    @Override
    public String toString() {
        return title;
    }
}
