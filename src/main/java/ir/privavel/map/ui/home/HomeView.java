/*
 * Callbacks HomePresenter uses: each lookup answer maps to a show method on success and to a hide
 * or error method otherwise, and account changes end in onLogoutSuccess or onProfileUpdated.
 */
package ir.privavel.map.ui.home;

import ir.privavel.map.ui.abstraction.BaseView;
import ir.zallenex.sdk_services.models.MaptexReverse;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.zallenex.sdk_services.models.MaptexWeatherItem;

import java.util.List;

// What the home presenter shows on the home screen
public interface HomeView extends BaseView {

    void showWeatherItem(MaptexWeatherItem item);

    void showWeatherList(List<MaptexWeatherItem> items);

    void showWeatherError();

    void showReverseResult(MaptexReverse data);

    void hideReverseResult();

    void showPointInfo(MaptexReverse reverse);

    void showReverseError();

    void showSearchResults(MaptexSearchResponse data);

    void hideSearchLoading();

    void onLogoutSuccess();

    void onProfileUpdated();
}
