/*
 * Stores Google profile data in AppPreferences and exchanges a Google ID token for a session token
 * through the repository. login saves the Google token first, then observes the repository result
 * with the view's lifecycle owner. An error clears the saved user name and shows a localized
 * server message. A success logs an analytics event, stores the logged-in flag and the token, and
 * notifies the view.
 */
package ir.privavel.map.ui.authenticate;

import android.arch.lifecycle.Observer;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexLoginResponse;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ServerMessageResolver;

public class AuthenticationPresenter extends BasePresenter {
    private AuthenticationView authenticationView = null;
    private AppPreferences preferences = null;

    AuthenticationPresenter(AuthenticationView view) {
        super(view);
        this.authenticationView = view;
        preferences = AppPreferences.getInstance(view.getViewContext());
    }

    public void saveName(String displayName) {
        preferences.setUserName(displayName);
    }

    public void savePhotoUrl(String photoUrl) {
        preferences.setGmailUrl(photoUrl);
    }

    /**
     * The Google token is saved before the server answers, so it stays stored even if login fails.
     */
    public void login(String token) {
        authenticationView.showProgress();
        preferences.setGoogleToken(token);
        // getApiClient uses the static serviceHelper set during the application's onCreate.
        new AppController()
                .getApiClient()
                .loginUserByGmail(token).observe(view.getLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object entity) {
                handleLoginResult((MaptexEntity) entity);
            }

            public void handleLoginResult(MaptexEntity entity) {
                // Any entity that is not an error is treated as a login response and cast.
                if (entity instanceof MaptexError) {
                    preferences.removeUserName();
                    authenticationView.hideProgress();
                    String message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) entity).message);
                    // Falls back to the generic no-data message when the server message cannot be
                    // localized or is empty.
                    if (message == null || message.isEmpty()) {
                        authenticationView.showMessage(authenticationView.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                    } else
                        view.showMessage(message, MessageType.ERROR);
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Login")
                            .putCustomAttribute("Type", "google"));
                    authenticationView.hideProgress();
                    // Preferences are updated before onLoginSuccess, so the logged-in state is
                    // already stored when the activity finishes.
                    preferences.setLoggedIn(true);
                    preferences.setToken(((MaptexLoginResponse) entity).token);
                    authenticationView.onLoginSuccess();
                    authenticationView.showMessage(authenticationView.getViewContext().getString(R.string.successful_login), MessageType.SUCCESS);
                }
            }
        });
    }

    public void saveUserId(String id) {
        preferences.setGoogleId(id);
    }
}
