/*
 * Sends the three network requests of the verification screen: checking a code, resending a code
 * and logging in. Each call reaches the API client through a new AppController, observes the
 * result against the view's lifecycle owner, and casts whatever arrives to MaptexEntity. A
 * MaptexError becomes a single error message: the no-internet text when no network is available,
 * otherwise the server message mapped by ServerMessageResolver. When that mapping is null or
 * empty, the no-data text is shown instead. Successes go to VerificationView, and the login step
 * also stores the logged-in flag and token in AppPreferences.
 */
package ir.privavel.map.ui.authenticate.verification;

import android.arch.lifecycle.Observer;

import ir.zallenex.sdk_services.models.MaptexAuthenticateResponse;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexLoginResponse;
import ir.zallenex.sdk_services.models.MaptexResendVerification;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.ServerMessageResolver;

public class VerificationPresenter extends BasePresenter {

    /**
     * Typed reference to the screen, used for its verification callbacks, its context and its
     * lifecycle owner.
     */
    private VerificationView verificationView = null;
    private AppPreferences session = null;

    public VerificationPresenter(VerificationView view) {
        super(view);
        this.verificationView = view;
        // AppPreferences is obtained from the view's context, so the view must already be able to
        // supply a context when the presenter is built.
        this.session = AppPreferences.getInstance(this.verificationView.getViewContext());
    }

    /**
     * Shows progress, then sends the code with the phone number. Every response path hides the
     * progress again, and a success passes the response message to onCodeVerified without judging
     * it here.
     */
    public void verifyUser(String verifyCode, String phoneNumber) {
        this.verificationView.showProgress();
        AppController app = new AppController();
        app.getApiClient().verifyUser(verifyCode, phoneNumber)
                .observe(this.verificationView.getLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        // The raw Observer delivers Object, so any value that is not a
                        // MaptexEntity would fail this cast.
                        handleResponse((MaptexEntity) o);
                    }

                    public void handleResponse(MaptexEntity response) {
                        if (response instanceof MaptexError) {
                            verificationView.hideProgress();
                            String errorMessage;
                            // Network state is checked when the error arrives, so a dropped
                            // connection is reported as such instead of whatever the server error
                            // says.
                            if (!hasNetwork()) {
                                errorMessage = verificationView.getViewContext().getResources().getString
                                        (R.string.no_internet_connection);
                            } else {
                                errorMessage = ServerMessageResolver.getLocalizedMessage(verificationView.getViewContext(),
                                        ((MaptexError) response).message);
                            }

                            // Falls back to the generic no-data text when the resolver yields null
                            // or an empty string.
                            if (errorMessage != null && !errorMessage.isEmpty()) {
                                verificationView.showMessage(errorMessage, MessageType.ERROR);
                            } else {
                                verificationView.showMessage(verificationView.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                            }
                        } else {
                            verificationView.hideProgress();
                            MaptexAuthenticateResponse body = (MaptexAuthenticateResponse) response;
                            verificationView.onCodeVerified(body.message);
                        }
                    }
                });
    }

    /**
     * Same flow as verifyUser, but a success localizes the server's message through
     * ServerMessageResolver and shows it as a success notice.
     */
    public void resendVerificationCode(String phoneNumber) {
        this.verificationView.showProgress();
        AppController app = new AppController();
        app.getApiClient().resendVerificationCode(phoneNumber)
                .observe(this.verificationView.getLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        handleResponse((MaptexEntity) o);
                    }

                    public void handleResponse(MaptexEntity response) {
                        if (response instanceof MaptexError) {
                            verificationView.hideProgress();
                            String errorMessage;
                            if (!hasNetwork()) {
                                errorMessage = verificationView.getViewContext().getResources().getString
                                        (R.string.no_internet_connection);
                            } else {
                                errorMessage = ServerMessageResolver.getLocalizedMessage(verificationView.getViewContext(),
                                        ((MaptexError) response).message);
                            }

                            if (errorMessage != null && !errorMessage.isEmpty()) {
                                verificationView.showMessage(errorMessage, MessageType.ERROR);
                            } else {
                                verificationView.showMessage(verificationView.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                            }
                        } else {
                            verificationView.hideProgress();
                            MaptexResendVerification body = (MaptexResendVerification) response;
                            String message = body.message;
                            message = ServerMessageResolver.getLocalizedMessage(verificationView.getViewContext(), message);
                            verificationView.showSuccess(message);
                        }
                    }
                });
    }
    /**
     * Unlike the other two calls, this does not show progress first, though both of its outcomes
     * hide it.
     */
    public void loginUser(String userName, String password) {
        AppController app = new AppController();
        app.getApiClient().loginUser(userName, password)
                .observe(this.verificationView.getLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        handleResponse((MaptexEntity) o);
                    }

                    public void handleResponse(MaptexEntity response) {
                        if (response instanceof MaptexError) {
                            // A failed login clears the stored username before the error is
                            // reported.
                            session.removeUserName();
                            verificationView.hideProgress();
                            String errorMessage;
                            if (!hasNetwork()) {
                                errorMessage = verificationView.getViewContext().getResources().getString
                                        (R.string.no_internet_connection);
                            } else {
                                errorMessage = ServerMessageResolver.getLocalizedMessage(verificationView.getViewContext(),
                                        ((MaptexError) response).message);
                            }

                            if (errorMessage != null && !errorMessage.isEmpty()) {
                                verificationView.showMessage(errorMessage, MessageType.ERROR);
                            } else {
                                verificationView.showMessage(verificationView.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                            }
                        } else {
                            verificationView.hideProgress();
                            // The logged-in flag and the token are stored before onLoginSuccess
                            // runs, because the activity reads the token there to choose its
                            // result code.
                            session.setLoggedIn(true);
                            MaptexLoginResponse body = (MaptexLoginResponse) response;
                            session.setToken(body.token);
                            verificationView.onLoginSuccess();
                        }
                    }
                });
    }
    /**
     * Connectivity check on the view's context, used only to pick the error text.
     */
    private boolean hasNetwork() {
        return NetworkUtils.isNetworkAvailable(verificationView.getViewContext());
    }
}
