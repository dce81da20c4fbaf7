/*
 * Profile screen contract: adds filling the form from a profile and launching verification to the
 * base view.
 */
package ir.privavel.map.ui.profile;

import ir.zallenex.sdk_services.models.MaptexProfileResponse;
import ir.privavel.map.ui.abstraction.BaseView;

public interface ProfileView extends BaseView {
    /***
     * shows profile values
     *
     * @param profileResponse
     *         profile response
     */
    void showProfile(MaptexProfileResponse profileResponse);

    void startVerification();
}
