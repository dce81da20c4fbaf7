/*
 * Wraps a list of bookmarks as a MaptexEntity so it can travel where an entity result is expected;
 * ListBookmarkActivity casts non-error results to it.
 */
package ir.privavel.map.model.list;

import ir.zallenex.sdk_services.models.MaptexBookmark;
import ir.zallenex.sdk_services.models.base.MaptexEntity;

import java.util.List;

public class MaptexBookmarkList extends MaptexEntity {

    private final List<MaptexBookmark> bookmarks;

    public MaptexBookmarkList(List<MaptexBookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public List<MaptexBookmark> getBookmarks() {
        return bookmarks;
    }
}
