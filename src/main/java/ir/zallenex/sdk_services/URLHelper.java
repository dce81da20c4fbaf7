/*
 * Builds request URLs for the SDK's services from stored endpoint bases and a few format strings.
 * Most bases are byte arrays that each builder turns into text with new String(bytes), which
 * decodes with the platform default charset and gives a fresh String on every call. The builders
 * append query filters, paging offsets or ids to those bases. serverUrl can then take any built
 * URL and swap its scheme and host for the one named by a system property.
 */
package ir.zallenex.sdk_services;

import ir.zallenex.sdk_common.MaptexLatLng;

public class URLHelper {

    public static final String WEATHER_IMAGE_BASE_URL = "http://openweathermap.org/img/w/";
    /**
     * Filled by a String.format call that must supply four floating-point values for bbox; the 256
     * by 256 size and the projection are fixed in the string.
     */
    public static final String TILE_COMPLITION = "privavel?service=WMS&version=1.1.0&EXCEPTIONS=application/vnd.ogc.se_inimage&request=GetMap&layers=Privavel:Privavel&width=256&height=256&srs=EPSG:3857&format=image/png&bbox=%f,%f,%f,%f";
    public static final int MIN_LENGTH_PASSWORD = 8;
    public static final int FAILED_RESULT_CODE = 99909;
    public static final byte[] MAP_LAYERS = {83, 104, 105, 118, 101, 104, 58, 83, 104, 105, 118, 101, 104};

    /**
     * deleteTagURL, deleteBookmarkURL, getMapSharingBody and STATIC_MAP append paths that begin
     * with '/' directly to this base.
     */
    public final static byte[] PRIVAVEL_BASE_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114};
    public final static byte[] MAP_BASE_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 115, 104, 105, 118, 101, 104, 63};
    public final static byte[] MAP_REVERSE_GEO_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 114, 101, 118, 101, 114, 115, 101, 63};
    public static final byte[] MESSAGE_URL = {104, 116, 116, 112, 115, 58, 47, 47, 106, 115, 111, 110, 112, 108, 97, 99, 101, 104, 111, 108, 100, 101, 114, 46, 116, 121, 112, 105, 99, 111, 100, 101, 46, 99, 111, 109, 47, 112, 111, 115, 116, 115};
    public static final byte[] SIGN_IN_OUT_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 97, 117, 116, 104, 101, 110, 116, 105, 99, 97, 116, 101};
    public static final byte[] FORGOT_PASSWORD_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 97, 117, 116, 104, 47, 102, 111, 114, 103, 111, 116, 45, 112, 97, 115, 115, 119, 111, 114, 100, 63};
    /**
     * Holds the same bytes as MAP_TICKET_URL; they are separate arrays, so editing one leaves the
     * other unchanged.
     */
    public static final byte[] MAP_CREATE_TICKET_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 116, 98, 116, 47, 116, 105, 99, 107, 101, 116, 115};
    public static final byte[] MAP_CREATE_REPORT_TICKET_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 116, 98, 116, 47, 116, 105, 99, 107, 101, 116, 115, 47, 114, 101, 112, 111, 114, 116};
    public static final byte[] MAP_TICKET_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 116, 98, 116, 47, 116, 105, 99, 107, 101, 116, 115};
    public static final byte[] UPLOAD_MEDIA_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 109, 101, 100, 105, 97, 47};
    public static final byte[] WEATHER_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 119, 101, 97, 116, 104, 101, 114, 47, 119, 101, 97, 116, 104, 101, 114, 47};
    public static final byte[] WEATHER_ALL_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 119, 101, 97, 116, 104, 101, 114, 47, 119, 101, 97, 116, 104, 101, 114, 115, 47, 97, 108, 108, 47};
    /**
     * getLoadMoreTag appends a "?$filter=..." query to this base, so a query string must not be
     * added to the bytes themselves.
     */
    public static final byte[] TAG_BASE_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 116, 98, 116, 47, 116, 97, 103, 115};
    public static final byte[] SEARCH_ADDRESS_API = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 115, 101, 97, 114, 99, 104};
    public static final byte[] SEARCH_POST_CODE_API = {104, 116, 116, 112, 115, 58, 47, 47, 111, 108, 100, 46, 109, 97, 112, 46, 105, 114, 47, 103, 101, 111, 99, 111, 100, 101, 47, 112, 111, 115, 116, 99, 111, 100, 101, 47, 115, 101, 97, 114, 99, 104, 47};
    /**
     * Holds the same bytes as MAP_BOOKMARK_URL_LIST, which is the one getBookmarkListURL reads.
     */
    public static final byte[] MAP_BOOKMARK_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 116, 98, 116, 47, 98, 111, 111, 107, 109, 97, 114, 107, 115};
    public static final byte[] MAP_BOOKMARK_URL_LIST = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 116, 98, 116, 47, 98, 111, 111, 107, 109, 97, 114, 107, 115};
    public static final byte[] BICYCLE_ROUTE_DRIVING_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 114, 111, 117, 116, 101, 115, 47, 98, 105, 99, 121, 99, 108, 101, 47, 118, 49, 47, 100, 114, 105, 118, 105, 110, 103, 47};
    public static final byte[] WALK_ROUTE_DRIVING_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 114, 111, 117, 116, 101, 115, 47, 102, 111, 111, 116, 47, 118, 49, 47, 100, 114, 105, 118, 105, 110, 103, 47};
    /**
     * Holds the same bytes as SEARCH_ADDRESS_API but is a separate array.
     */
    public static final byte[] POI_SEARCH_ADDRESS_API = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 115, 101, 97, 114, 99, 104};
    public static final byte[] LOCAL_URL_GMAIL_LOGIN = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 97, 117, 116, 104, 47, 115, 111, 99, 105, 97, 108, 47, 109, 111, 98, 105, 108, 101, 47, 114, 101, 100, 105, 114, 101, 99, 116, 63, 116, 111, 107, 101, 110, 61};
    /**
     * Holds the same bytes as DEFAULT_ROUTE_DRIVING_URL_TEMP.
     */
    public static final byte[] DEFAULT_ROUTE_DRIVING_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 114, 111, 117, 116, 101, 115, 47, 102, 117, 108, 108, 47, 118, 49, 47, 100, 114, 105, 118, 105, 110, 103, 47};
    public static final byte[] DEFAULT_ROUTE_DRIVING_URL_TEMP = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 114, 111, 117, 116, 101, 115, 47, 102, 117, 108, 108, 47, 118, 49, 47, 100, 114, 105, 118, 105, 110, 103, 47};
    public static final byte[] EVENODD_ROUTE_DRIVING_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 114, 111, 117, 116, 101, 115, 47, 122, 111, 106, 111, 102, 97, 114, 100, 47, 118, 49, 47, 100, 114, 105, 118, 105, 110, 103, 47};
    public static final byte[] TRAFFIC_ROUTE_DRIVING_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 114, 111, 117, 116, 101, 115, 47, 116, 97, 114, 104, 47, 118, 49, 47, 100, 114, 105, 118, 105, 110, 103, 47};
    public static final byte[] SUPPORT_MAP_URL = {104, 116, 116, 112, 58, 47, 47, 115, 117, 112, 112, 111, 114, 116, 46, 109, 97, 112, 46, 105, 114, 47, 97, 112, 105, 47, 105, 110, 100, 101, 120, 46, 112, 104, 112, 47, 84, 105, 99, 107, 101, 116, 115, 47, 84, 105, 99, 107, 101, 116};
    /**
     * getTagURL appends the id straight onto these bytes with no separator added, unlike
     * deleteTagURL, which builds its path from PRIVAVEL_BASE_URL.
     */
    public static final byte[] GET_TAG_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 116, 98, 116, 47, 116, 97, 103, 115, 47};
    /**
     * Holds the same bytes as UPDATE_PROFILE.
     */
    public static final byte[] GET_PROFILE = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 97, 117, 116, 104, 47, 117, 115, 101, 114, 115, 47};
    public static final byte[] UPDATE_PROFILE = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 97, 117, 116, 104, 47, 117, 115, 101, 114, 115, 47};

    public static final int FIRST_POS = 0;
    public static final int SECOND_POS = 1;
    /**
     * Built once when the class loads; its five %s slots take width, height, the marker's
     * comma-separated pair and the zoom level, in that order. The '|' it contains is the character
     * serverUrl escapes.
     */
    public static final String STATIC_MAP = new String(URLHelper.PRIVAVEL_BASE_URL) + "/static?width=%s&height=%s&markers=color:blue|%s,%s&&zoom_level=%s";
    public static final int THIRD_POS = 2;
    public final static int BACK_PRESSED_RESULT_CODE = 99009;
    /**
     * A plain String, unlike the byte-array endpoints, so it needs no decoding before use.
     */
    public final static String BASE_ROUTE_URL = "https://routing.example/routes/";

    public static final byte[] SIGN_UP_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 97, 117, 116, 104, 47, 117, 115, 101, 114, 115};
    public static final byte[] VERIFICATION_CODE_URL = {104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 46, 105, 114, 47, 97, 117, 116, 104, 47, 115, 109, 115};

    // the system property maptex.server, when set, sends every request to that host, path kept (a '|' escaped, as the
    // stand-in's HTTP parser needs it)
    public static String serverUrl(String url) {
        // With the property unset, the URL is returned exactly as given, '|' included.
        String server = System.getProperty("maptex.server");
        // The anchored pattern matches a lowercase scheme, "://" and everything up to the first
        // '/'. With the property set to S, a URL whose path is "/a|b" becomes S + "/a%7Cb". A URL
        // with an uppercase scheme or no scheme does not match and only gets the escape. S is a
        // regex replacement, so any '$' or '\' in it is read as a group reference or escape.
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server).replace("|", "%7C");
    }

    /**
     * A type of 0 selects public tags and any other value, negatives included, selects the
     * caller's own. A skip of 0 omits $skip, and any other value is appended as is. For type 1 and
     * skip 20 the result is base + "?$filter=accessibility eq self&$skip=20", with the spaces left
     * unencoded.
     */
    public static String getLoadMoreTag(int type, int skip) {
        if (skip == 0)
            return type == 0 ? new String(TAG_BASE_URL) + "?$filter=accessibility eq public" : new String(TAG_BASE_URL) + "?$filter=accessibility eq self";
        else
            return type == 0 ? new String(TAG_BASE_URL) + "?$filter=accessibility eq public&$skip=" + skip : new String(TAG_BASE_URL) + "?$filter=accessibility eq self&$skip=" + skip;
    }

    /**
     * The id is appended without checks; a null id becomes the text "null" through string
     * concatenation.
     */
    public static String deleteTagURL(String tagId) {
        return new String(URLHelper.PRIVAVEL_BASE_URL) + "/tbt/tags/" + tagId;
    }

    public static String getTagURL(String tagID) {
        return new String(GET_TAG_URL) + tagID;
    }

    /**
     * A skip of 0 returns the bare list URL, and skip 10 gives that URL + "?$skip=10".
     */
    public static String getBookmarkListURL(int skip) {
        if (skip == 0)
            return new String(URLHelper.MAP_BOOKMARK_URL_LIST);
        else
            return new String(URLHelper.MAP_BOOKMARK_URL_LIST) + "?$skip=" + skip;
    }

    /**
     * Same shape as deleteTagURL but under the bookmarks path; a null id likewise becomes "null".
     */
    public static String deleteBookmarkURL(String bookmarkId) {
        return new String(URLHelper.PRIVAVEL_BASE_URL) + "/tbt/bookmarks/" + bookmarkId;
    }

    public static String getMapSharingBody(MaptexLatLng mapLatLang) {
        // The coordinates are concatenated in their default string forms and the zoom is fixed at
        // 17; a null argument throws NullPointerException on the field access.
        return new String(URLHelper.PRIVAVEL_BASE_URL) + "/lat/" + mapLatLang.latitude + "/lng/" + mapLatLang.longitude + "/z/17";
    }
}
