package ir.privavel.map.ui.authenticate.register;

import ir.zallenex.sdk_services.models.MaptexAuthenticateResponse;
import ir.privavel.map.ui.abstraction.BaseView;

/**
 * Register-specific callbacks, in addition to BaseView.
 */
public interface RegisterView extends BaseView {

    /**
     * Invoked on successful registration process
     *
     * @param response the server's registration response
     */
    void onRegisterSuccess(MaptexAuthenticateResponse response);


}
