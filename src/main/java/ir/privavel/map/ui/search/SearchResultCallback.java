/*
 * Pairs the search, bookmark and loading views with show and hide calls, so the presenter drives
 * the fragment one call at a time. Search results arrive as the raw MaptexSearchResponse, while
 * suggestions already come as SearchItem rows.
 */
package ir.privavel.map.ui.search;

import android.content.Context;

import ir.privavel.map.db.model.DBBookmark;
import ir.privavel.map.ui.abstraction.BaseView;
import ir.privavel.map.ui.home.searchBar.main.SearchItem;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;

import java.util.List;

// What the route search presenter shows its fragment
public interface SearchResultCallback extends BaseView {

    Context getContext();

    void showSearchResults(MaptexSearchResponse result);

    void showSuggestions(List<SearchItem> suggestions);

    void showBookmarks(List<DBBookmark> bookmarks);

    void hideBookmarks();

    void showSearchLoading();

    void hideSearchLoading();

    void showBookmarkLoading();

    void hideBookmarkLoading();

    void onSearchReset();
}
