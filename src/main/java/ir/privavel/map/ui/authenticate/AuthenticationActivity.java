/*
 * Hosts the login and register fragments and finishes with a result code that tells the caller how
 * sign-in ended. A fresh start adds the login fragment to the back stack, and a recreated activity
 * recomputes isOnSubScreen from the restored stack. A Google sign-in result is turned into an ID
 * token, and the profile data is saved through the presenter. The presenter later calls
 * onLoginSuccess, which sets RESULT_OK and finishes. Back on the lone login screen finishes with
 * URLHelper.BACK_PRESSED_RESULT_CODE.
 */
package ir.privavel.map.ui.authenticate;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import ir.privavel.map.R;
import ir.zallenex.sdk_services.URLHelper;
import ir.privavel.map.ui.abstraction.BaseActivity;
import ir.privavel.map.ui.authenticate.login.LoginFragment;
import ir.privavel.map.ui.authenticate.register.RegisterFragment;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;

public class AuthenticationActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener
        , LoginFragment.LoginListener, AuthenticationView {

    /**
     * True while the back stack has more than one entry, i.e. register is shown above login.
     */
    private boolean isOnSubScreen = false;
    private AppPreferences preferences = null;
    private AuthenticationPresenter presenter = null;
    private MessageHelper messageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        messageHelper = new MessageHelper(getViewContext());
        initPresenter();
        preferences = AppPreferences.getInstance(this);

        // With saved state the fragment manager restores the fragments itself, so adding login
        // again would create a duplicate.
        if (savedInstanceState == null) {
            LoginFragment loginFragment = LoginFragment.newInstance();

            // Add the fragment to the 'fragment_container' FrameLayout
            addFragment(R.id.fragment_container, loginFragment);
        } else {
            onBackStackChanged();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 30012, an OK, CANCELED or 10050 result is passed on unchanged to this
        // activity's caller, and any result finishes the activity. Request code 123 carries a
        // Google sign-in intent. 20012 finishes only on RESULT_OK.
        switch (requestCode) {
            case 30012:
                Intent returnIntent = new Intent();
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, returnIntent);
                } else if (resultCode == RESULT_CANCELED) {
                    setResult(RESULT_CANCELED, returnIntent);
                } else if (resultCode == 10050) {
                    setResult(10050, returnIntent);
                }
                finish();
                break;
            case 123:
                Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleGoogleSignIn(signInTask);
                break;
            case 20012:
                Intent returnIntent2 = new Intent();
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, returnIntent2);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // Finishes only when the first fragment is login and the stack holds exactly one entry.
        // With any other count one entry is popped, and with one entry that is not login nothing
        // happens.
        if (getSupportFragmentManager().getFragments().get(0).getTag()
                .equals(LoginFragment.newInstance().getClass().getCanonicalName())
                && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            Intent returnIntent = new Intent();
            setResult(URLHelper.BACK_PRESSED_RESULT_CODE, returnIntent);
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() != 1)
            getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onBackStackChanged() {
        // Login alone gives 1 entry and login plus register gives 2, which makes this true.
        isOnSubScreen = getSupportFragmentManager().getBackStackEntryCount() > 1;
    }

    public void loginWithToken(String token) {
        presenter.login(token);
    }

    @Override
    public void onLoginSuccess() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void initPresenter() {
        presenter = new AuthenticationPresenter(this);
    }

    @Override
    public void showMessage(String message, MessageType messageType) {
        messageHelper.show(message, messageType, Toast.LENGTH_SHORT);
    }

    @Override
    public void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String token = account.getIdToken();
            presenter.savePhotoUrl(String.valueOf(account.getPhotoUrl()));
            presenter.saveName(account.getDisplayName());
            presenter.saveUserId(account.getId());
            loginWithToken(token);
        } catch (ApiException e) {
            Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());
            messageHelper.show(getString(R.string.google_auth_failed), MessageType.INFO, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void openRegister() {
        // If register is already open, calling this again returns to login instead of stacking
        // another copy.
        if (isOnSubScreen) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        isOnSubScreen = true;
        // The four animations are enter and exit for adding, then the pair used when popping back.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.card_flip_right_in, R.anim.card_flip_right_out, R.anim.card_flip_left_in, R.anim.card_flip_left_out)
                .add(R.id.fragment_container, RegisterFragment.newInstance(), "REGISTER_FRAGMENT")
                .addToBackStack("REGISTER_FRAGMENT")
                .commit();
    }

    /**
     * The progress hooks do nothing here, so the presenter's show and hide calls have no visible
     * effect.
     */
    @Override
    public void hideProgress() {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
