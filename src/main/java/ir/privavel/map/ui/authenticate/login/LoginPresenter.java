/*
 * Sends the login and password-reset requests through the API client and turns each response into
 * LoginView calls. Each request's LiveData is observed on the view's lifecycle owner, and the
 * response type picks the path: a MaptexError takes the error path, and anything else is cast to
 * the success type. On an error the message is the no-internet text when the network is down, or
 * else the server message run through ServerMessageResolver, with a generic no-data text when that
 * comes back empty. Login success writes the token and the logged-in flag to AppPreferences before
 * it tells the view.
 */
package ir.privavel.map.ui.authenticate.login;

import android.arch.lifecycle.Observer;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexForgotEntity;
import ir.zallenex.sdk_services.models.MaptexLoginResponse;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.ServerMessageResolver;

public class LoginPresenter extends BasePresenter{

    /**
     * The same view the base class holds, kept with the LoginView type so the login callbacks can
     * be called.
     */
    private LoginView loginView = null;
    private AppPreferences preferences;

    public LoginPresenter(LoginView view) {
        super(view);
        loginView = view;
        // Preferences are fetched once, from the view's context, when the presenter is built.
        preferences = AppPreferences.getInstance(loginView.getViewContext());
    }

    /**
     * Method used to login the user. Call API login
     *
     * @param username  inserted by user
     * @param password inserted by user
     */
    public void login(final String username, final String password) {
        // Progress shows before the request, and each branch of the response handler hides it
        // again.
        loginView.showProgress();

        // The username is saved before the result is known; the error branch removes it, so it
        // stays only after a successful login.
        preferences.setUserName(username);
        AppController appController = new AppController();

        // Observed with the view's lifecycle owner, so updates reach the handler only while that
        // owner is active.
        appController.getApiClient().loginUser(username, password).observe(view.getLifecycleOwner(), new Observer<MaptexEntity>() {
            @Override
            public void onChanged(MaptexEntity e) {
               handleResponse(e);
            }
            public void handleResponse(MaptexEntity response){
                if (response instanceof MaptexError) {
                    // Refreshed on each failure so the verification link follows the stored
                    // registered and verified flags.
                    loginView.showVerificationLink();
                    preferences.removeUserName();
                    loginView.hideProgress();

                    String message = null;
                    // Connectivity is checked after the failure; when offline, the server message
                    // is not used.
                    if (!isNetworkAvailable()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    } else {
                        MaptexError error = (MaptexError) response;
                        // The " login" suffix gives the resolver a login-specific key: a server
                        // message "X" is looked up as "X login".
                        message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), error.message+" login");
                    }
                    if (message != null && !message.isEmpty()) {
                        loginView.showMessage(message, MessageType.ERROR);
                    } else {
                        loginView.showMessage(loginView.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                    }

                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Login")
                    .putCustomAttribute("Type","map"));

                    // Any response that is not a MaptexError is cast to MaptexLoginResponse.
                    preferences.setToken(((MaptexLoginResponse) response).token);
                    preferences.setLoggedIn(true);
                    loginView.hideProgress();
                    preferences.setToken(((MaptexLoginResponse) response).token);
                    // Called last, after the token and the logged-in flag are stored, so whoever
                    // receives the activity result can read them.
                    loginView.onLoginSuccess();
                }
            }
        });
    }

    /**
     * Method used to request a new password for a user. Call API forgotPassword
     *
     * @param username inserted by user
     */
    public void requestPasswordReset(final String username) {
        loginView.showProgress();
        AppController appController = new AppController();

        appController.getApiClient().forgetPassword(username).observe(view.getLifecycleOwner(), new Observer<MaptexEntity>() {
            @Override
            public void onChanged(MaptexEntity e) {
                handleResponse(e);
            }
            public void handleResponse(MaptexEntity response){
                if (response instanceof MaptexError) {
                    loginView.hideProgress();
                    String message = null;
                    if (!isNetworkAvailable()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    } else {
                        MaptexError error = (MaptexError) response;
                        // Only the exact message "Not Found" gets this fixed text; other messages
                        // are resolved without a suffix, unlike the login path.
                        if(error.message != null && error.message.equals("Not Found")) {
                            message = "نام کاربری وارد شده صحیح نمیباشد";
                        }else{
                        message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), error.message);
                    }
                }
                if (message != null && !message.isEmpty()) {
                    loginView.showMessage(message, MessageType.ERROR);
                } else {
                    loginView.showMessage(loginView.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                }

            } else {
                loginView.hideProgress();
                // The raw server message goes to showMessage(String), and the fragment compares it
                // with the texts it knows.
                loginView.showMessage(((MaptexForgotEntity) response).message);
            }
            }
        });

    }

    private boolean isNetworkAvailable() {
        // Connectivity is read from the view's context each time this is called.
        return NetworkUtils.isNetworkAvailable(view.getViewContext());
    }
}
