/*
 * Runs the home search bar's queries and feeds the answers to a SearchBarView: place searches go
 * to searchNear when both coordinates are given and to search otherwise, post codes go to
 * searchPostCode, and the local history comes from DatabaseRepository. Every network answer first
 * calls onSearchDone and then one of the result, empty or error paths.
 */
package ir.privavel.map.ui.home;

import android.arch.lifecycle.LiveData;

import ir.privavel.map.R;
import ir.privavel.map.db.model.DBSearch;
import ir.privavel.map.repository.DatabaseRepository;
import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.ui.home.searchBar.SearchBarView;
import ir.privavel.map.ui.home.searchBar.SearchItemType;
import ir.privavel.map.ui.home.searchBar.main.SearchItem;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.ServerMessageResolver;
import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexSearchPostCode;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.zallenex.sdk_services.models.base.MaptexEntity;

import java.util.ArrayList;
import java.util.List;

// The home screen's search: places near a point or anywhere, post codes, and the search history
public class SearchPresenter extends BasePresenter {

    private final SearchBarView view;

    public SearchPresenter(SearchBarView view) {
        super(view);
        this.view = view;
    }

    /**
     * Looked up on each call with the session inherited from BasePresenter.
     */
    private MapRepository repository() {
        return MapRepository.getInstance(session, AppPreferences.getInstance(view.getViewContext()), AppController.serviceHelper);
    }

    public void searchWithCoordinates(String query, Double latitude, Double longitude) {
        // Both coordinates must be non-null to search near a point; with only one of them given,
        // the query runs without location.
        LiveData<MaptexEntity> data = latitude != null && longitude != null
                ? repository().searchNear(query, latitude, longitude)
                : repository().search(query);
        data.observe(view.getLifecycleOwner(), result -> {
            view.onSearchDone();
            if (result instanceof MaptexError) {
                showError((MaptexError) result);
            } else if (((MaptexSearchResponse) result).getValues() == null || ((MaptexSearchResponse) result).getValues().isEmpty()) {
                view.onSearchEmpty();
            } else {
                view.showSearchResults((MaptexSearchResponse) result);
            }
        });
    }

    public void searchPostCode(String postCode) {
        repository().searchPostCode(postCode).observe(view.getLifecycleOwner(), result -> {
            view.onSearchDone();
            if (result instanceof MaptexError) {
                // A post-code error is shown as an empty search, with no message.
                view.onSearchEmpty();
            } else {
                view.showPostCodeResult((MaptexSearchPostCode) result);
            }
        });
    }

    public void loadHistory() {
        // Up to ten entries, newest first, each turned into a HISTORY item with an empty second
        // text and its saved point; an empty history still calls showSearchItems with an empty
        // list.
        new DatabaseRepository(view.getViewContext()).getSearchHistory().observe(view.getLifecycleOwner(), history -> {
            List<SearchItem> items = new ArrayList<>();
            for (DBSearch search : history) {
                items.add(new SearchItem(search.text, "", new MaptexLatLng(search.latitude, search.longitude), SearchItemType.HISTORY));
            }
            view.showSearchItems(items);
        });
    }

    public void saveHistoryItem(SearchItem item) {
        DBSearch search = new DBSearch();
        search.text = item.title;
        search.latitude = item.location.latitude;
        search.longitude = item.location.longitude;
        // Saves a new row each time, even if the same item was saved before.
        new DatabaseRepository(view.getViewContext()).saveSearch(search);
    }

    private void showError(MaptexError error) {
        // Offline, the server text is ignored and no_internet_connection is shown; online, the
        // resolver's text is used, and a null or empty one falls back to no_data_from_server.
        String message = NetworkUtils.isNetworkAvailable(view.getViewContext())
                ? ServerMessageResolver.getLocalizedMessage(view.getViewContext(), error.message)
                : view.getViewContext().getString(R.string.no_internet_connection);
        view.showMessage(message == null || message.isEmpty() ? view.getViewContext().getString(R.string.no_data_from_server) : message,
                MessageType.ERROR);
    }
}
