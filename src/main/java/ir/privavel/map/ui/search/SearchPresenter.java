/*
 * Runs place searches, shows local search history as suggestions, and loads bookmarks for a search
 * screen, sending every outcome back through the view callback. Each load subscribes to LiveData
 * from MapRepository or a fresh DatabaseRepository using the view's lifecycle owner, so results
 * arrive only while that owner is active. Bookmarks come from the local database first; an empty
 * or null list triggers a server fetch of page 0, whose result is saved locally and then shown.
 * Search errors become localized messages, with the network state deciding which text is shown.
 */
package ir.privavel.map.ui.search;

import android.arch.lifecycle.Observer;

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.models.MaptexBookmark;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.privavel.map.R;
import ir.privavel.map.db.model.DBBookmark;
import ir.privavel.map.db.model.DBSearch;
import ir.privavel.map.model.list.MaptexBookmarkList;
import ir.privavel.map.repository.DatabaseRepository;
import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.ui.home.searchBar.SearchItemType;
import ir.privavel.map.ui.home.searchBar.main.SearchItem;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.ServerMessageResolver;
import ir.privavel.map.utils.SessionManager2;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenter {

    /**
     * Receives every result and supplies the Context and LifecycleOwner that each repository call
     * and observer needs.
     */
    private final SearchResultCallback view;
    private AppPreferences preferences;
    private SessionManager2 settings;

    public SearchPresenter(SearchResultCallback view) {
        super(view);
        this.view = view;
        preferences = AppPreferences.getInstance(view.getContext());
        settings = SessionManager2.getInstance(view.getContext());
    }

    /**
     * Chooses the search by coordinates: only when both lat and lng are non-null does it search
     * near that point; if either is null it runs a plain query. The loading indicator is shown
     * here and hidden as the first step of each result callback.
     */
    public void searchAt(String query, Double lat, Double lng) {
        view.showSearchLoading();
        try {
            if (lat != null && lng != null)
                MapRepository.getInstance(settings, preferences, AppController.serviceHelper)
                        .searchNear(query, lat, lng)
                        .observe(view.getLifecycleOwner(), result -> {
                                    view.hideSearchLoading();
                                    if (result instanceof MaptexError) {
                                        MaptexError error = (MaptexError) result;
                                        // A "Not Found" error is treated as an empty result, so
                                        // the search is reset rather than reported as an error.
                                        if (error.message.equals("Not Found"))
                                            view.onSearchReset();
                                        else {
                                            String msg;
                                            // Offline, the no-connection text wins over whatever
                                            // the server sent; online, the server message is
                                            // localized, and a null or empty result falls back to
                                            // the no-data-from-server text.
                                            if (!isNetworkAvailable()) {
                                                msg = view.getContext().getResources().getString(R.string.no_internet_connection);
                                            } else {
                                                msg = ServerMessageResolver.getLocalizedMessage(view.getContext(),
                                                        error.message);
                                            }
                                            if (msg == null || msg.isEmpty())
                                                view.showMessage(view.getContext().getString(R.string.no_data_from_server)
                                                        , MessageType.ERROR);
                                            else
                                                view.showMessage(msg, MessageType.ERROR);
                                        }
                                    } else {
                                        view.showSearchResults((MaptexSearchResponse) result);
                                    }
                                }
                        );
            else {
                // Results of the plain query go to handleSearchEntity, which has no "Not Found"
                // special case, so that error is reported like any other.
                MapRepository.getInstance(settings, preferences, AppController.serviceHelper).search(query)
                        .observe(view.getLifecycleOwner(), result ->handleSearchEntity(result));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the loading indicator, then either shows the response or builds an error message by
     * the same network-first rule used for near searches.
     */
    private void handleSearchEntity(MaptexEntity result) {
        view.hideSearchLoading();
        if (result instanceof MaptexError) {
            String msg;
            if (!isNetworkAvailable()) {
                msg = view.getContext().getResources().getString(R.string.no_internet_connection);
            } else {
                msg = ServerMessageResolver.getLocalizedMessage(view.getContext(),
                        ((MaptexError) result).message);
            }
            if (msg == null || msg.isEmpty())
                view.showMessage(view.getContext().getString(R.string.no_data_from_server)
                        , MessageType.ERROR);
            else
                view.showMessage(msg, MessageType.ERROR);
        } else {
            view.showSearchResults((MaptexSearchResponse) result);
        }
    }

    public void loadHistory() {
        new DatabaseRepository(view.getContext()).getSearchHistory().observe(view.getLifecycleOwner(), result -> handleHistory(result));
    }

    /**
     * A null or empty history shows nothing and leaves the view's current suggestions untouched.
     * Each stored search becomes a HISTORY item holding its text, an empty string, and its saved
     * coordinates.
     */
    private void handleHistory(List<DBSearch> result) {
        if (result != null && result.size() > 0) {
            List<SearchItem> items = new ArrayList<>();
            for (DBSearch historyItem : result) {
                SearchItem item = new SearchItem(historyItem.text, "",
                        new MaptexLatLng(historyItem.latitude, historyItem.longitude),
                        SearchItemType.HISTORY);
                items.add(item);
            }
            view.showSuggestions(items);
        }
    }

    public void loadBookmarks() {
        new DatabaseRepository(view.getContext()).getBookmarks()
                .observe(view.getLifecycleOwner(), result -> handleBookmarks(result));
    }

    /**
     * Only an empty or null local list reaches the server; any stored bookmarks are shown as they
     * are.
     */
    private void handleBookmarks(List<DBBookmark> result) {
        if (result == null || result.size() <= 0)
            fetchBookmarks(0);
        else
            view.showBookmarks(result);
    }

    private void fetchBookmarks(int page) {
        view.showBookmarkLoading();
        MapRepository.getInstance(settings, preferences, AppController.serviceHelper)
                .getBookmarkList(page)
                .observe(view.getLifecycleOwner(), result -> handleResult(result));
    }

    /**
     * An error hides the bookmark section. On success each server bookmark is copied into a
     * DBBookmark, the list is saved to the database, and the same list is shown.
     */
    private void handleResult(MaptexEntity result) {
        view.hideBookmarkLoading();
        if (result instanceof MaptexError) {
            view.hideBookmarks();
        } else {
            List<DBBookmark> bookmarks = new ArrayList<>();
            for (MaptexBookmark bookmark : ((MaptexBookmarkList) result).getBookmarks()) {
                DBBookmark item = new DBBookmark();
                item.id = bookmark.id;
                item.title = bookmark.title;
                // The first coordinate is stored as lat and the second as lng; for coordinates
                // [35.7, 51.4] this gives lat 35.7 and lng 51.4.
                item.lat = bookmark.geom.coordinates.get(0);
                item.lng = bookmark.geom.coordinates.get(1);
                item.createdAt = bookmark.createdAt;
                item.updatedAt = bookmark.updatedAt;
                item.owner = bookmark.owner;
                bookmarks.add(item);
            }
            DatabaseRepository repository = new DatabaseRepository(view.getContext());
            repository.saveBookmarks(bookmarks);
            view.showBookmarks(bookmarks);
        }
    }


    /**
     * Copies the item's text and location into a DBSearch, so item.location must be non-null.
     */
    public void saveSearch(SearchItem item) {
        DBSearch search = new DBSearch();
        search.text = item.text;
        search.latitude = item.location.latitude;
        search.longitude = item.location.longitude;
        new DatabaseRepository(view.getContext()).saveSearch(search);
    }

    /**
     * Consulted only after a search error, to choose between the no-connection text and the
     * server's own message.
     */
    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(view.getContext());
    }
}
