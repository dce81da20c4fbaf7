/*
 * Adds the login-success callback that the presenter calls after storing the token.
 */
package ir.privavel.map.ui.authenticate;

import ir.privavel.map.ui.abstraction.BaseView;

interface AuthenticationView extends BaseView {
    void onLoginSuccess();
}
