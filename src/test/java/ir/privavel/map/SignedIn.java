package ir.privavel.map;

import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.AppPreferences;
import ir.zallenex.sdk_services.models.MaptexAuthenticate;
import ir.zallenex.sdk_services.models.MaptexLoginResponse;

import org.robolectric.RuntimeEnvironment;

// A user who signed up, verified the SMS code and signed in, through the app's repository; the server stand-in lives
// across tests, so each call signs up a new user, the name numbered after the first
public final class SignedIn {

    private static int users;

    public static MapRepository user(String first) throws Exception {
        // The counter is post-incremented, so the first call in the run keeps the name and later
        // ones append the new count: "sara", then "sara2", "sara3".
        String name = users++ == 0 ? first : first + users;
        MapServer server = MapServer.start();
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        AppPreferences preferences = AppPreferences.getInstance(app);
        MapRepository repository = app.getApiClient();
        MaptexAuthenticate user = new MaptexAuthenticate();
        user.username = name;
        user.email = name + "@example.com";
        // A seven-digit number from 1000000 to 9999999 taken from the name's hash, so the same
        // name always gets the same 11-digit mobile.
        user.mobile = "0912" + (1000000 + Math.abs(name.hashCode() % 9000000));
        user.password = "secret123";
        Await.value(repository.signupUser(user));
        // The code exists only once the server has the sign-up, so verification must come after
        // it.
        Await.value(repository.verifyUser(server.lastCode(user.mobile), user.mobile));
        // The token comes from the login answer, so it is stored before the other preferences.
        preferences.setToken(((MaptexLoginResponse) Await.value(repository.loginUser(name, user.password))).token);
        preferences.setUserName(name);
        preferences.setEmail(user.email);
        preferences.setLoggedIn(true);
        return repository;
    }
}
