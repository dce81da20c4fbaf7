package ir.privavel.map.ui.home.searchBar;

import ir.privavel.map.ui.abstraction.BaseView;
import ir.privavel.map.ui.home.searchBar.main.SearchItem;
import ir.zallenex.sdk_services.models.MaptexSearchPostCode;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;

import java.util.List;

// What the home search presenter shows its fragment
public interface SearchBarView extends BaseView {

    void showSearchResults(MaptexSearchResponse items);

    void showPostCodeResult(MaptexSearchPostCode postResponse);

    /**
     * onSearchDone comes before every search outcome; onSearchEmpty also stands for post code
     * errors.
     */
    void onSearchDone();

    void onSearchEmpty();

    void showSearchItems(List<SearchItem> list);

    void refreshState();

    void showPoiList();

    void resetPoiList();
}
