/*
 * Sends the sign-up request through the API client and observes the result on the view's lifecycle
 * owner. A MaptexError builds an error message: the no-internet text when offline, or else the
 * server message resolved with a " register" suffix, and a generic no-data text when that comes
 * back empty. Any other response is treated as MaptexAuthenticateResponse: it logs an analytics
 * event, stores the token, email and phone, and then either shows the server's resolved message or
 * calls onRegisterSuccess.
 */
package ir.privavel.map.ui.authenticate.register;

import android.arch.lifecycle.Observer;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.zallenex.sdk_services.models.MaptexAuthenticate;
import ir.zallenex.sdk_services.models.MaptexAuthenticateResponse;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.ServerMessageResolver;

public class RegisterPresenter extends BasePresenter {

    private RegisterView registerView = null;
    private AppPreferences preferences;

    public RegisterPresenter(RegisterView view) {
        super(view);
        registerView = view;
        // Preferences come from the view's context when the presenter is built.
        preferences = AppPreferences.getInstance(registerView.getViewContext());
    }

    public void register(final MaptexAuthenticate authenticate) {
        // Both branches of the handler hide this progress again.
        registerView.showProgress();

        AppController appController = new AppController();
        // Updates reach the handler only while the view's lifecycle owner is active.
        appController.getApiClient().signupUser(authenticate).observe(view.getLifecycleOwner(), new Observer<MaptexEntity>() {
            @Override
            public void onChanged(MaptexEntity e) {
                handleResponse(e);
            }
            public void handleResponse(MaptexEntity response){
            // check for error
                if (response instanceof MaptexError) {
                    registerView.hideProgress();
                    String message = null;
                    if (!isNetworkAvailable()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    } else {
                        MaptexError error = (MaptexError) response;
                        // The suffix gives the resolver a register-specific key: a server message
                        // "X" is looked up as "X register".
                        message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), error.message+" register");
                    }

                    if (message != null && !message.isEmpty()) {
                        registerView.showMessage(message, MessageType.ERROR);
                    } else {
                        registerView.showMessage(registerView.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                    }

                } else {
                    // The analytics event records the username that was entered.
                    Answers.getInstance().logCustom(new CustomEvent("Register")
                            .putCustomAttribute("Username",authenticate.username));

                    preferences.setToken(((MaptexAuthenticateResponse) response).token);
                    preferences.setEmail(authenticate.email);
                    // Stores the phone number that was sent; onRegisterSuccess may later overwrite
                    // it with the server's number.
                    preferences.setPhoneNumber(authenticate.mobile);
                    registerView.hideProgress();
                    String message = null;
                    if (response != null) {
                        if (((MaptexAuthenticateResponse) response).message != null
                                && !((MaptexAuthenticateResponse) response).message.isEmpty()) {
                            message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexAuthenticateResponse) response).message);
                        }
                    }
                    // An empty or missing server message leads to onRegisterSuccess, while a
                    // message that resolves to any text shows only an info toast and skips the
                    // verification flow.
                    if (message == null || message.isEmpty()) {
                        registerView.onRegisterSuccess((MaptexAuthenticateResponse) response);
                    } else {
                        view.showMessage(message, MessageType.INFO);
                    }


                }
            }
        });
    }

    private boolean isNetworkAvailable() {
        // Connectivity is read from the view's context at the time of the call.
        return NetworkUtils.isNetworkAvailable(view.getViewContext());
    }
}
