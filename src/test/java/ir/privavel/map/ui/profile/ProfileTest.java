/*
 * Tests the profile screen, sign-in, sign-out and the session alarm against the local map server.
 * Before each test, setUp starts the server, resets the app and signs a user in with
 * SignedIn.user, keeping the repository it returns to read the profile the server stores. open()
 * builds ProfileActivity and waits until the mail field is filled, the sign that the server's data
 * has arrived, so each test reads loaded fields.
 */
package ir.privavel.map.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import ir.privavel.map.Await;
import ir.privavel.map.FreshApp;
import ir.privavel.map.R;
import ir.privavel.map.SignedIn;
import ir.privavel.map.StartDriver;
import ir.privavel.map.db.model.DBSearch;
import ir.privavel.map.repository.DatabaseRepository;
import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.authenticate.AuthenticationActivity;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.SessionManager2;
import ir.zallenex.sdk_services.models.MaptexProfileResponse;

import android.app.AlarmManager;
import android.content.Context;
import android.support.design.widget.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private MapRepository repository;
    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        MapServer.start();
        FreshApp.reset();
        preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        repository = SignedIn.user("kaveh");
    }

    private String field(ProfileActivity profile, int id) {
        return ((EditText) profile.findViewById(id)).getText().toString();
    }

    private ProfileActivity open() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Await.until(() -> field(profile, R.id.etMail).length() > 0);
        return profile;
    }

    @Test
    public void profileShowsTheServersDataAndAnEditIsSavedThere() {
        ProfileActivity profile = open();
        int[] at = new int[2];
        profile.findViewById(R.id.btnSave).getLocationInWindow(at);
        // The save button's bottom, its y in the window plus its height, must not pass the decor
        // view's height, and the button must have a height.
        assertTrue(at[1] + profile.findViewById(R.id.btnSave).getHeight() <= profile.getWindow().getDecorView().getHeight()
                && profile.findViewById(R.id.btnSave).getHeight() > 0); // Save lies within the window
        assertEquals(preferences.getUserName(), field(profile, R.id.etNickName));
        // This is the server's data for the user: the mail is the user name followed by
        // @example.com, and the phone starts with 0912.
        assertEquals(preferences.getUserName() + "@example.com", field(profile, R.id.etMail));
        assertTrue(field(profile, R.id.etPhoneNumber).startsWith("0912"));

        ((EditText) profile.findViewById(R.id.etNickName)).setText("کاوه");
        ((EditText) profile.findViewById(R.id.etAddress)).setText("تهران، خیابان ولیعصر");
        profile.findViewById(R.id.btnSave).performClick();
        // The success toast is awaited before the stored profile is read back from the server.
        Await.until(() -> Await.toast().equals("تغییرات با موفقیت دخیره شد."));
        MaptexProfileResponse stored = (MaptexProfileResponse) Await.value(repository.getProfile());
        // The nickname edit is stored in cn[0] of the server's profile, and reopening the screen
        // shows the saved address.
        assertEquals("کاوه", stored.cn[0]);
        assertEquals("تهران، خیابان ولیعصر", field(open(), R.id.etAddress));
    }

    @Test
    public void afterASignInWithTheMobileNumberTheProfileShowsTheServersData() {
        // The mobile number and user name are read while still signed in, before the local data is
        // cleared.
        String mobile = ((MaptexProfileResponse) Await.value(repository.getProfile())).telephoneNumber[0];
        String name = preferences.getUserName();
        // on another install of the app
        RuntimeEnvironment.getApplication().getSharedPreferences("ir.privavel.map", 0).edit().clear().commit();
        // Clearing the app's shared preferences stands for a new install; the login then uses the
        // mobile number in place of a user name.
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("secret123");
        login.findViewById(R.id.login_submit_btn).performClick();
        // The login screen finishing marks a completed sign-in.
        Await.until(login::isFinishing);
        ProfileActivity profile = open();
        assertEquals(name, field(profile, R.id.etNickName));
        assertEquals(name + "@example.com", field(profile, R.id.etMail));
        // The profile matches what was shown before the clear, phone included.
        assertEquals(mobile, field(profile, R.id.etPhoneNumber));
    }

    @Test
    public void anInvalidEmailIsRefused() {
        ProfileActivity profile = open();
        ((EditText) profile.findViewById(R.id.etMail)).setText("kaveh-at-example");
        profile.findViewById(R.id.btnSave).performClick();
        // The error is checked right after the click with no wait, so the email check has to run
        // during the click itself.
        assertNotNull(((EditText) profile.findViewById(R.id.etMail)).getError());
    }

    @Test
    public void signingOutFromTheDrawerClearsTheSessionAndLocalDataEachTime() throws Exception {
        preferences.markFirstLaunch();
        MainActivity home = (MainActivity) StartDriver.launch();
        // The loop runs twice: the second pass signs in again on the same home screen, so sign-out
        // must also work after an earlier one.
        for (int time = 0; time < 2; time++) {
            if (time > 0) {
                SignedIn.user("kaveh");
            }
            // A saved search gives the local data something to clear.
            DBSearch search = new DBSearch();
            search.text = "میلاد";
            new DatabaseRepository(RuntimeEnvironment.getApplication()).saveSearch(search);
            ((NavigationView) home.findViewById(R.id.main_drawer_nav)).getMenu().performIdentifierAction(R.id.drawer_menu_log_out, 0);
            Await.until(() -> !preferences.isLoggedIn());
            assertEquals("", preferences.getToken());
            assertEquals("", preferences.getEmail());
            // The token and email are emptied, and the search history read back is empty.
            assertTrue(Await.value(new DatabaseRepository(RuntimeEnvironment.getApplication()).getSearchHistory()).isEmpty());
        }
    }

    @Test
    public void whenTheSessionAlarmFiresTheHomeScreenSignsOut() throws Exception {
        preferences.markFirstLaunch();
        MainActivity home = (MainActivity) StartDriver.launch();
        TextView name = ((NavigationView) home.findViewById(R.id.main_drawer_nav)).getHeaderView(0).findViewById(R.id.drawer_name_text);
        // While signed in, the drawer header shows the email.
        assertEquals(preferences.getEmail(), name.getText().toString());
        SessionManager2.getInstance(home).extendSession();
        // extendSession schedules the alarm, and its PendingIntent is sent at once instead of
        // waiting for it to fire.
        Shadows.shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        // The header switching to the login text shows that the home screen acted on the sign-out.
        Await.until(() -> name.getText().toString().equals(home.getString(R.string.login_profile_text)));
        assertFalse(preferences.isLoggedIn());
    }
}
