package ir.privavel.map.ui.authenticate.login;

import ir.privavel.map.ui.abstraction.BaseView;

/**
 * Login-specific callbacks, in addition to BaseView.
 */
interface LoginView extends BaseView {

    /**
     * Invoked on login success
     */
    void onLoginSuccess();

    /**
     * Show message returned from server
     *
     * @param message returned from server
     */
    void showMessage(String message);


    /**
     * Lets the presenter show or hide the verification link again after a failed login.
     */
    void showVerificationLink();


}
