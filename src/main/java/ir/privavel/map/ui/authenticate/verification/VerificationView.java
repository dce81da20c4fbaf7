/*
 * Callbacks through which the verification presenter reports code checks, resend results and
 * login.
 */
package ir.privavel.map.ui.authenticate.verification;

import ir.privavel.map.ui.abstraction.BaseView;

public interface VerificationView extends BaseView {
    void onCodeVerified(String message);
    void showSuccess(String localizedMessage);
    void onLoginSuccess();
}
