/*
 * Turns the home screen's requests into MapRepository calls and routes each answer to a HomeView
 * method, telling success from failure by the result's type. Each call observes its LiveData with
 * the view's lifecycle owner, so answers stop once that owner is destroyed. Account data is read
 * from AppPreferences, while route ends and the local-data wipe go through DatabaseRepository.
 */
package ir.privavel.map.ui.home;

import ir.privavel.map.R;
import ir.privavel.map.db.model.DBSearch;
import ir.privavel.map.repository.DatabaseRepository;
import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.SessionManager2;
import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexProfileResponse;
import ir.zallenex.sdk_services.models.MaptexReverse;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.zallenex.sdk_services.models.MaptexWeatherItem;
import ir.zallenex.sdk_services.models.MaptexWeatherList;

// The home screen's account, place, weather and route calls
public class HomePresenter extends BasePresenter {

    private final HomeView view;
    /**
     * Preferences for the view's context, read by the account getters and written by loadProfile.
     */
    private final AppPreferences preferences;

    public HomePresenter(HomeView view) {
        super(view);
        this.view = view;
        preferences = AppPreferences.getInstance(view.getViewContext());
    }

    /**
     * Looked up on each call with the session inherited from BasePresenter; this class keeps no
     * repository of its own.
     */
    private MapRepository repository() {
        return MapRepository.getInstance(session, preferences, AppController.serviceHelper);
    }

    public boolean isLoggedIn() {
        return preferences.isLoggedIn();
    }

    public String getAvatarUrl() {
        return preferences.getGmailUrl();
    }

    // the e-mail, else the name that the sign-in saved
    public String getEmail() {
        return preferences.getEmail().isEmpty() ? preferences.getUserName() : preferences.getEmail();
    }

    public void logout() {
        // The local session is cleared only after the server confirms sign-out; on error the user
        // stays signed in locally and sees logout_failed_error.
        repository().signoutUser().observe(view.getLifecycleOwner(), result -> {
            if (result instanceof MaptexError) {
                view.showMessage(view.getViewContext().getString(R.string.logout_failed_error), MessageType.ERROR);
            } else {
                SessionManager2.getInstance(view.getViewContext()).logout();
                view.onLogoutSuccess();
            }
        });
    }

    public void loadProfile() {
        repository().getProfile().observe(view.getLifecycleOwner(), result -> {
            // Any result other than a profile, error or not, shows please_login_to_view.
            if (result instanceof MaptexProfileResponse) {
                MaptexProfileResponse profile = (MaptexProfileResponse) result;
                // Only the first address is stored, and only when the array has one;
                // onProfileUpdated runs either way.
                if (profile.mail != null && profile.mail.length > 0) {
                    preferences.setEmail(profile.mail[0]);
                }
                view.onProfileUpdated();
            } else {
                view.showMessage(view.getViewContext().getString(R.string.please_login_to_view), MessageType.ERROR);
            }
        });
    }

    public void reverseGeocode(MaptexLatLng latLng) {
        // getReverseGeoInfo takes longitude first, as getWeatherInfo does; searchNear below takes
        // latitude first.
        repository().getReverseGeoInfo(latLng.longitude, latLng.latitude).observe(view.getLifecycleOwner(), result -> {
            if (result instanceof MaptexReverse) {
                view.showReverseResult((MaptexReverse) result);
            } else {
                // A failed lookup hides the address line rather than showing an error.
                view.hideReverseResult();
            }
        });
    }

    /**
     * Same lookup as reverseGeocode, but its answer goes to the point-info view and a failure is
     * reported instead of hidden.
     */
    public void reverseGeocodeForSelection(MaptexLatLng latLng) {
        repository().getReverseGeoInfo(latLng.longitude, latLng.latitude).observe(view.getLifecycleOwner(), result -> {
            if (result instanceof MaptexReverse) {
                view.showPointInfo((MaptexReverse) result);
            } else {
                view.showReverseError();
            }
        });
    }

    public void loadWeatherItem(MaptexLatLng latLng) {
        repository().getWeatherInfo(latLng.longitude, latLng.latitude).observe(view.getLifecycleOwner(), result -> {
            if (result instanceof MaptexWeatherItem) {
                view.showWeatherItem((MaptexWeatherItem) result);
            } else {
                // A failed single-point request and a failed list request both end in
                // showWeatherError.
                view.showWeatherError();
            }
        });
    }

    public void loadWeatherList() {
        repository().getAllWeatherInfo().observe(view.getLifecycleOwner(), result -> {
            if (result instanceof MaptexWeatherList) {
                view.showWeatherList(((MaptexWeatherList) result).getItems());
            } else {
                view.showWeatherError();
            }
        });
    }

    public void searchByType(String typeTitle, double latitude, double longitude) {
        repository().searchNear(typeTitle, latitude, longitude).observe(view.getLifecycleOwner(), result -> {
            if (result instanceof MaptexSearchResponse) {
                view.showSearchResults((MaptexSearchResponse) result);
            } else {
                // Failure only hides the loading state; no message is shown.
                view.hideSearchLoading();
            }
        });
    }

    // the route's named ends go into the search history
    public void saveRoute(String fromName, MaptexLatLng from, String toName, MaptexLatLng to) {
        // The from end is saved first, so the to end gets the larger _id and heads the
        // newest-first history: a route A to B lists B, then A.
        saveHistory(fromName, from);
        saveHistory(toName, to);
    }

    private void saveHistory(String name, MaptexLatLng at) {
        // A null or empty name skips the entry, so an unnamed end is not recorded and its point is
        // not read.
        if (name != null && !name.isEmpty()) {
            DBSearch search = new DBSearch();
            search.text = name;
            search.latitude = at.latitude;
            search.longitude = at.longitude;
            // A new repository per save reuses the shared helper as long as the application
            // context stays the same.
            new DatabaseRepository(view.getViewContext()).saveSearch(search);
        }
    }

    public void clearLocalData() {
        // Deletes both the bookmark and search tables in the local database; this call makes no
        // server request.
        new DatabaseRepository(view.getViewContext()).clearData();
    }
}
