/*
 * Loads and saves the user's profile through the API client and reports every outcome to a
 * ProfileView. Each request is observed with the view's lifecycle owner, and the result is either
 * a MaptexError or a profile response. The session from AppPreferences is shared by all three
 * operations: loading reads it for an offline fallback, saving writes email and phone, and logout
 * resets the login flags.
 */
package ir.privavel.map.ui.profile;

import android.arch.lifecycle.Observer;

import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexProfileResponse;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageType;

public class ProfilePresenter extends BasePresenter {

    private ProfileView view = null;
    /**
     * Opened from the view's context in the constructor; read by the load fallback and written by
     * updateProfile and logout.
     */
    private AppPreferences session;

    public ProfilePresenter(ProfileView view) {
        super(view);
        this.view = view;
        session = AppPreferences.getInstance(this.view.getViewContext());
    }

    public void loadProfile() {
        view.showProgress();
        // A fresh AppController supplies the API client on each call; observing with the view's
        // lifecycle owner ties delivery of the result to that owner's lifecycle.
        new AppController().getApiClient().getProfile().observe(view.getLifecycleOwner(), new Observer<MaptexEntity>() {
            @Override
            public void onChanged(MaptexEntity maptexEntity) {
                handleResult(maptexEntity);
            }

            public void handleResult(MaptexEntity maptexEntity) {
                if (maptexEntity instanceof MaptexError) {
                    view.showMessage(((MaptexError) maptexEntity).message, MessageType.ERROR);
                    // On error the form is still filled from stored values: username, mail and
                    // phone come from the session, while cn and postalAddress stay null.
                    MaptexProfileResponse maptexProfileResponse = new MaptexProfileResponse();
                    maptexProfileResponse.username = session.getUserName();
                    maptexProfileResponse.mail = new String[] {session.getEmail()};
                    maptexProfileResponse.telephoneNumber = new String[] {session.getPhoneNumber()};
                    view.showProfile(maptexProfileResponse);
                } else {
                    view.showProfile((MaptexProfileResponse) maptexEntity);
                }
                // Progress is hidden on both the error and the success path.
                view.hideProgress();
            }
        });
    }

    public void updateProfile(String nickName, String phoneNumber, String mail, String address) {
        view.showProgress();
        new AppController().getApiClient().updateProfile(nickName, phoneNumber, mail, address).observe(view.getLifecycleOwner(), new Observer<MaptexEntity>() {
            @Override
            public void onChanged(MaptexEntity maptexEntity) {
                handleResult(maptexEntity);
            }

            public void handleResult(MaptexEntity maptexEntity) {
                if (maptexEntity instanceof MaptexError) {
                    view.showMessage(((MaptexError) maptexEntity).message, MessageType.ERROR);
                } else {
                    MaptexProfileResponse profileResponse = ((MaptexProfileResponse) maptexEntity);
                    // Stores the values the user submitted, not fields read back from the
                    // response.
                    session.setEmail(mail);
                    session.setPhoneNumber(phoneNumber);
                    // A case-insensitive "mobile validation sent" message, or an inetUserStatus of
                    // "Inactive", marks the session unverified and opens verification; any other
                    // success only shows a message.
                    if (profileResponse.message != null && !profileResponse.message.isEmpty() &&
                            profileResponse.message.equalsIgnoreCase("mobile validation sent")) {
                        session.setVerified(false);
                        view.startVerification();
                    } else if (profileResponse.inetUserStatus.equals("Inactive")){
                        session.setVerified(false);
                        view.startVerification();
                    } else {
                        view.showMessage("تغییرات با موفقیت دخیره شد.", MessageType.SUCCESS);
                    }
                }
                view.hideProgress();
            }
        });
    }

    /**
     * Drops the token and sets registered true, verified false and logged-in false;
     * ProfileActivity calls this before finishing on a cancelled verification.
     */
    public void logout() {
        session.setToken(null);
        session.setRegistered(true);
        session.setVerified(false);
        session.setLoggedIn(false);
    }
}
