/*
 * Keeps the app's saved settings and session data in one private SharedPreferences file, reached
 * through a singleton that is created on first use. The first getInstance call opens the file
 * through the application context, and every later call returns the same object, so all readers
 * and writers share one handle. Setters write with apply, which changes the in-memory values at
 * once and writes to disk in the background. clearUserData wipes the account keys on sign-out. The
 * password is never written to the file and lives only in a static field.
 */
package ir.privavel.map.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ir.zallenex.sdk_common.MaptexLatLng;

public class AppPreferences {

    private static final String KEY_USER_GMAIL_URL = "KEY_USER_GMAIL_URL";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_ID = "USER_ID";
    private static final String USER_LANG = "USER_LANG";
    private static final String KEY_LOGGEDIN = "KEY_LOGGEDIN";
    private static final String TOKEN = "TOKEN";
    private static final String GOOGLE_TOKEN = "GOOGLE_TOKEN";
    private static final String REGISTERED = "REGISTERED";
    private static final String STATUS = "STATUS";
    private static final String VERIFIED = "VERIFIED";
    private static final String PHONE_NUMBER = "PHONE_NUMBER";
    private static final String PASSWORD = "PASSWORD";
    private static final String EMAIL = "EMAIL";
    private static final String FIRST_TIME = "FIRST_TIME";
    private static final String IS_FIRST_LONG_CLICK = "IS_FIRST_LONG_CLICK";
    private static final String KEY_LAST_LAT = "KEY_LAST_LAT";
    private static final String KEY_LAST_LNG = "KEY_LAST_LNG";
    private static final String IS_FIRST_TOUR = "IS_FIRST_TOUR";
    private static final String GOOGLE_ID = "GOOGLE_ID";
    private static final String BOTTOM_SHEET_GUIDE = "BOTTOM_SHEET_GUIDE";
    private static SharedPreferences preferences;
    private static AppPreferences instance;
    // kept in memory only, for the sign-in that follows the verification
    private static String password = "";

    /**
     * Uses the application context rather than the caller's, so an activity passed in is not held
     * by this long-lived static reference.
     */
    private AppPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("ir.privavel.map", Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * Removes the account keys only, so the first-launch, long-click, tour and bottom-sheet hint
     * flags and the last map location survive a sign-out and hints stay dismissed.
     */
    public void clearUserData() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_USER_GMAIL_URL);
        editor.remove(USER_ID);
        editor.remove(USER_NAME);
        editor.remove(USER_LANG);
        editor.remove(PHONE_NUMBER);
        editor.remove(TOKEN);
        editor.remove(GOOGLE_TOKEN);
        editor.remove(REGISTERED);
        editor.remove(VERIFIED);
        editor.remove(KEY_LOGGEDIN);
        editor.remove(GOOGLE_ID);
        editor.remove(EMAIL);
        editor.remove(PASSWORD);
        editor.apply();
        // The in-memory password is reset together with the stored keys, so getPassword returns ""
        // afterwards.
        password = "";
    }

    /**
     * String getters return "" rather than null when a key was never set or has been cleared, so
     * callers can test with isEmpty.
     */
    public String getGmailUrl() {
        return preferences.getString(KEY_USER_GMAIL_URL, "");
    }

    public void setGmailUrl(String url) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_USER_GMAIL_URL, url);
        editor.apply();
    }

    public String getUserName() {
        return preferences.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_NAME, userName);
        editor.apply();
    }

    public void removeUserName() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(USER_NAME);
        editor.apply();
    }

    public String getEmail() {
        return preferences.getString(EMAIL, "");
    }

    public void setEmail(final String email) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(EMAIL, email);
        editor.apply();
    }

    public String getPhoneNumber() {
        return preferences.getString(PHONE_NUMBER, "");
    }

    public void setPhoneNumber(String phoneNumber) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PHONE_NUMBER, phoneNumber);
        editor.apply();
    }

    public void setStatus(final String status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(STATUS, status);
        editor.apply();
    }

    /**
     * Reads the static field, not the file, so a fresh process also returns "" until setPassword
     * runs.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        AppPreferences.password = password;
    }

    public String getToken() {
        return preferences.getString(TOKEN, "");
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TOKEN, token);
        editor.apply();
    }

    public String getGoogleToken() {
        return preferences.getString(GOOGLE_TOKEN, "");
    }

    public void setGoogleToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GOOGLE_TOKEN, token);
        editor.apply();
    }

    /**
     * The flag is stored as text: any non-empty value means the app was opened before, and the
     * text itself is never compared. This returns true until markFirstLaunch runs.
     */
    public boolean isFirstLaunch() {
        return preferences.getString(FIRST_TIME, "").isEmpty();
    }

    public void markFirstLaunch() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FIRST_TIME, "The app has been opened");
        editor.apply();
    }

    /**
     * Uses the same text-flag scheme as isFirstLaunch, and is set by markFirstLongClick.
     */
    public boolean isFirstLongClick() {
        return preferences.getString(IS_FIRST_LONG_CLICK, "").isEmpty();
    }

    public void markFirstLongClick() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IS_FIRST_LONG_CLICK, "The user long click");
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install shows the tour until false is stored through
     * setFirstTour.
     */
    public boolean isFirstTour() {
        return preferences.getBoolean(IS_FIRST_TOUR, true);
    }

    public void setFirstTour(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_FIRST_TOUR, value);
        editor.apply();
    }

    /**
     * The login, registration and verification flags default to false, and clearUserData removes
     * all three.
     */
    public boolean isLoggedIn() {
        return preferences.getBoolean(KEY_LOGGEDIN, false);
    }

    public void setLoggedIn(boolean status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_LOGGEDIN, status);
        editor.apply();
    }

    public boolean isRegistered() {
        return preferences.getBoolean(REGISTERED, false);
    }

    public void setRegistered(boolean status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(REGISTERED, status);
        editor.apply();
    }

    public boolean isVerified() {
        return preferences.getBoolean(VERIFIED, false);
    }

    public void setVerified(boolean status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(VERIFIED, status);
        editor.apply();
    }

    /**
     * A missing key and a stored coordinate of exactly 0 both read back as 0 and become null. A
     * location is returned only when both values are non-zero; otherwise the method returns null.
     */
    public MaptexLatLng getLastLocation() {
        Double lat = preferences.getFloat(KEY_LAST_LAT, 0) == 0 ?
                null : (double) preferences.getFloat(KEY_LAST_LAT, 0);
        Double lng = preferences.getFloat(KEY_LAST_LNG, 0) == 0 ?
                null : (double) preferences.getFloat(KEY_LAST_LNG, 0);

        if (lat != null && lng != null)
            return new MaptexLatLng(lat, lng);
        else return null;
    }

    /**
     * Coordinates are narrowed to float, which keeps about seven significant digits. Between 32
     * and 64 degrees the stored steps are about 0.0000038 degrees apart, so getLastLocation can
     * return a slightly different value from the one passed in.
     */
    public void setLastLocation(double lat, double lng) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(KEY_LAST_LAT, (float) lat);
        editor.putFloat(KEY_LAST_LNG, (float) lng);
        editor.apply();
    }

    public void setGoogleId(String id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GOOGLE_ID, id);
        editor.apply();
    }

    public String getGoogleId() {
        return preferences.getString(GOOGLE_ID, "");
    }

    /**
     * Defaults to true, and no method here stores true again once disableBottomSheetGuide has
     * stored false.
     */
    public boolean isBottomSheetGuideEnabled() {
        return preferences.getBoolean(BOTTOM_SHEET_GUIDE, true);
    }

    public void disableBottomSheetGuide() {
        preferences.edit().putBoolean(BOTTOM_SHEET_GUIDE, false).apply();
    }
}
