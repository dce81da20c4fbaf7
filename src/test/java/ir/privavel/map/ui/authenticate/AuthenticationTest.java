package ir.privavel.map.ui.authenticate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.PlayServicesSignInAnswer;

import ir.privavel.map.FreshApp;
import static ir.privavel.map.Await.toast;
import static ir.privavel.map.Await.until;
import ir.privavel.map.R;
import ir.privavel.map.StartDriver;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.authenticate.verification.VerificationActivity;
import ir.privavel.map.utils.AppPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    private MapServer server;
    private AppPreferences preferences;
    private AuthenticationActivity screen;

    @Before
    public void setUp() throws Exception {
        server = MapServer.start();
        FreshApp.reset();
        preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
    }

    /**
     * Sets a field's text directly, with no key events.
     */
    private void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Signs up as a new user would, and returns the verification screen the app opens. */
    private VerificationActivity signUp(String name, String mobile) {
        submitSignUp(name, mobile);
        // Waits until the screen has started an activity for result, which comes after the sign-up
        // request. Peeking leaves the intent queued for the lines below.
        until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // Once sign-up has gone through, the app's shared preferences must not contain the
        // password as any value.
        assertFalse(screen.getSharedPreferences("ir.privavel.map", 0).getAll().containsValue("secret123"));
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Builds the verification screen from the exact intent the app sent, so any extras it
        // carries reach it.
        return Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
    }

    private void submitSignUp(String name, String mobile) {
        screen.findViewById(R.id.login_register_text).performClick();
        // The register link brings up the sign-up form, so this waits until its fields exist
        // before typing.
        until(() -> screen.findViewById(R.id.signup_username_edit) != null);
        type(screen, R.id.signup_username_edit, name);
        type(screen, R.id.signup_email_edit, name + "@example.com");
        type(screen, R.id.signup_phone_number_edit, mobile);
        type(screen, R.id.signup_password_edit, "secret123");
        type(screen, R.id.signup_repeat_password_edit, "secret123");
        screen.findViewById(R.id.signup_submit_btn).performClick();
        // Submitting opens a confirmation dialog, taken as the latest dialog, and its yes button
        // is pressed to go on.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialougeYesButton).performClick();
    }

    @Test
    public void signUpVerifyTheSmsCodeAndBeSignedIn() {
        VerificationActivity verification = signUp("nima", "09121234567");
        type(verification, R.id.verification_code_text, server.lastCode("09121234567"));
        verification.findViewById(R.id.verification_phone_number_btn).performClick();
        until(verification::isFinishing);
        // Success must finish the verification screen with RESULT_OK and leave the user logged in
        // with a non-empty token.
        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
        assertTrue(preferences.isLoggedIn());
        assertFalse(preferences.getToken().isEmpty());
    }

    @Test
    public void aWrongSmsCodeSaysTheCodeIsWrong() {
        VerificationActivity verification = signUp("reza", "09120000003");
        // Enters 00000 instead of the server's code. The screen must show the wrong-code toast and
        // stay open.
        type(verification, R.id.verification_code_text, "00000");
        verification.findViewById(R.id.verification_phone_number_btn).performClick();
        until(() -> toast().equals(verification.getString(R.string.not_correct_code_verification)));
        assertFalse(verification.isFinishing());
    }

    @Test
    public void aTakenUserNameSaysSo() {
        signUp("taha", "09120000004");
        // Uses a new authentication screen and the same name with a different mobile number, so
        // only the user name clashes.
        screen = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        submitSignUp("taha", "09120000005");
        until(() -> toast().equals(screen.getString(R.string.register_same_username)));
    }

    @Test
    public void resendingSendsANewCode() {
        VerificationActivity verification = signUp("leila", "09127654321");
        // Counts the messages the server has sent so far, so the wait below can see that the
        // resend added at least one.
        int sent = server.outbox.size();
        verification.findViewById(R.id.verification_resend_sms_textView).performClick();
        until(() -> server.outbox.size() > sent);
        until(() -> toast().equals(verification.getString(R.string.verification_code_sent)));
    }

    private void signIn(String user, String password) {
        type(screen, R.id.login_username_edit, user);
        type(screen, R.id.login_password_edit, password);
        screen.findViewById(R.id.login_submit_btn).performClick();
    }

    @Test
    public void signInSavesTheTokenAndTheDrawerShowsTheUser() {
        VerificationActivity verification = signUp("omid", "09120000001");
        type(verification, R.id.verification_code_text, server.lastCode("09120000001"));
        verification.findViewById(R.id.verification_phone_number_btn).performClick();
        until(verification::isFinishing);
        // on another install of the app
        RuntimeEnvironment.getApplication().getSharedPreferences("ir.privavel.map", 0).edit().clear().commit();

        // Signs in from a fresh login form. Because of the clear above, the token and name must
        // come from this sign-in alone.
        screen = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        signIn("omid", "secret123");
        until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("omid", preferences.getUserName());
        assertFalse(preferences.getToken().isEmpty());
        // Marks the first launch done, as BookmarkTest also does before launch(). launch() is then
        // expected to reach the screen whose drawer is read below.
        preferences.markFirstLaunch();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the sign-up's screens are done
        NavigationView drawer = StartDriver.launch().findViewById(R.id.main_drawer_nav);
        // The drawer header must show the signed-in user name.
        assertEquals("omid", ((TextView) drawer.getHeaderView(0).findViewById(R.id.drawer_name_text)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // No such user was signed up, so the login must fail with the unauthorized toast while the
        // screen stays open.
        signIn("nobody", "wrongpass1");
        until(() -> toast().equals(screen.getString(R.string.unauthorized_login)));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theScreenStaysWhenItIsRecreated() {
        // recreate() destroys and rebuilds the activity, and the rebuilt screen must not finish
        // itself.
        screen = Robolectric.buildActivity(AuthenticationActivity.class).setup().recreate().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() {
        // An empty user name sets an error on the field at once. A second of looper time then
        // shows that no toast appeared, since toast() returns an empty string when none was shown.
        signIn("", "secret123");
        assertNotNull(((EditText) screen.findViewById(R.id.login_username_edit)).getError());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", toast());
    }

    @Test
    public void forgottenPasswordSendsTheResetAndSaysSo() {
        signUp("sima", "09120000002");
        // Forgot-password opens a dialog. Entering the user name and pressing yes sends the reset
        // request.
        screen.findViewById(R.id.login_forget_password_textView).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.forget_password_user_text)).setText("sima");
        forgot.findViewById(R.id.dialougeYesButton).performClick();
        // The server's last outgoing message must be a mail to the address made at sign-up, the
        // name plus @example.com. Only then is the confirmation toast checked.
        until(() -> server.outbox.get(server.outbox.size() - 1).startsWith("mail sima@example.com"));
        until(() -> toast().equals(screen.getString(R.string.new_password_sent)));
    }

    @Test
    public void googleSignInWithTheDevicesAccount() {
        // The Google link starts an activity for result. The test answers it with a signed-in
        // account through the shadow, and the screen must then finish with the user logged in and
        // holding a token.
        screen.findViewById(R.id.login_google_text).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                PlayServicesSignInAnswer.forAccount("1001", "parisa@gmail.com", "Parisa", "https://example.com/parisa.png"));
        until(screen::isFinishing);
        assertTrue(preferences.isLoggedIn());
        assertFalse(preferences.getToken().isEmpty());
    }
}
