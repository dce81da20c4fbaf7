/*
 * Implements ServiceApi by wrapping each map-service endpoint in a cold RxJava 1 Observable:
 * nothing is sent until a subscriber subscribes, and each subscription repeats the request. Each
 * public method pairs with a private helper that builds a URL from URLHelper, hands it to
 * RequestFactory with an optional token or body, and returns the String that execute() yields. The
 * public side turns a null String into an error event, parses anything else with the shared Gson
 * field into the model type, then emits one item followed by completion. Any exception along the
 * way becomes onError. getRoute adds a pre-check against restricted-zone polygons from MapUtils,
 * while getMapImage loads a bitmap through the Universal Image Loader singleton and emits from its
 * listener callbacks.
 */
package ir.zallenex.sdk_services.api;

import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.MapUtils;
import ir.zallenex.sdk_services.R;
import ir.zallenex.sdk_services.RouteMode;
import ir.zallenex.sdk_services.ServiceSDK;
import ir.zallenex.sdk_services.URLHelper;
import ir.zallenex.sdk_services.models.MaptexAuthenticateResponse;
import ir.zallenex.sdk_services.models.MaptexBookmark;
import ir.zallenex.sdk_services.models.MaptexForgotEntity;
import ir.zallenex.sdk_services.models.MaptexLoginResponse;
import ir.zallenex.sdk_services.models.MaptexMedia;
import ir.zallenex.sdk_services.models.MaptexNetworkEntity;
import ir.zallenex.sdk_services.models.MaptexProfileResponse;
import ir.zallenex.sdk_services.models.MaptexResendVerification;
import ir.zallenex.sdk_services.models.MaptexReverse;
import ir.zallenex.sdk_services.models.MaptexRouteResponse;
import ir.zallenex.sdk_services.models.MaptexSearchPostCode;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.zallenex.sdk_services.models.MaptexSimpleNetworkEntity;
import ir.zallenex.sdk_services.models.MaptexTag;
import ir.zallenex.sdk_services.models.MaptexTicket;
import ir.zallenex.sdk_services.models.MaptexWeatherItem;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import rx.Observable;
import rx.Subscriber;

/**
 * Each public method except getMapImage runs its request inside the OnSubscribe body, so the
 * network call happens on whatever thread subscribes unless the caller moves it with subscribeOn.
 */
public class MaptexApiService implements ServiceApi {

    /**
     * One parser reused by every Observable this instance returns; it only turns server strings
     * into model classes and keeps no per-request state here.
     */
    private Gson gson;

    /**
     * Only sets up the parser; there is no network or context access at construction, so creating
     * an instance does no I/O.
     */
    public MaptexApiService() {
        gson = new Gson();
    }

    /**
     * Picks the endpoint by route mode and appends the coordinate and query string that getRoute
     * already built. BOTH and EVENODD both map to the even-odd URL, while BASIC, TRAFFIC, WALK and
     * BICYCLE each have their own. A null mode would throw from this switch, but getRoute's own
     * switch on the same mode throws first and reports it through onError.
     */
    private String fetchRoute(RouteMode mode, String poses) throws Exception {

        String baseURL = "";
        switch (mode) {
            case BASIC:
                baseURL = new String(URLHelper.DEFAULT_ROUTE_DRIVING_URL) + poses;
                break;
            case EVENODD:
                baseURL = new String(URLHelper.EVENODD_ROUTE_DRIVING_URL) + poses;
                break;
            case TRAFFIC:
                baseURL = new String(URLHelper.TRAFFIC_ROUTE_DRIVING_URL) + poses;
                break;
            case BOTH:
                baseURL = new String(URLHelper.EVENODD_ROUTE_DRIVING_URL) + poses;
                break;
            case WALK:
                baseURL = new String(URLHelper.WALK_ROUTE_DRIVING_URL) + poses;
                break;
            case BICYCLE:
                baseURL = new String(URLHelper.BICYCLE_ROUTE_DRIVING_URL) + poses;
                break;
        }

        // poses is appended without encoding, so it must already be a valid URL tail; getRoute
        // builds it as "lng,lat;lng,lat?..." with a fixed query.
        String response = RequestFactory.get(baseURL).execute();
        return response;
    }

    /**
     * Fetches the whole weather list in one GET without a token; getWeatherItems parses the result
     * as a JSON array.
     */
    private String fetchAllWeather() throws Exception {
        String response = RequestFactory.get(new String(URLHelper.WEATHER_ALL_URL)).execute();
        return response;
    }

    /**
     * Paged tag fetch: URLHelper folds type and skip into the URL, and the token goes along
     * through getWithToken. skip is passed through unchanged, so any paging arithmetic is the
     * caller's job.
     */
    private String fetchTagsPage(int type, String token, int skip) throws Exception {
        String url = URLHelper.getLoadMoreTag(type, skip);
        String response = RequestFactory.getWithToken(url, token).execute();
        return response;
    }

    /**
     * Authenticated GET for one page of bookmarks; URLHelper.getBookmarkListURL puts the page
     * number into the URL.
     */
    private String fetchBookmarks(String token, int page) throws Exception {
        String response = RequestFactory.getWithToken(URLHelper.getBookmarkListURL(page), token).execute();
        return response;
    }


    /**
     * Uploads the given File to the media endpoint with the token; used by the File overload of
     * uploadMedia.
     */
    private String uploadMediaFile(String token, File file) throws Exception {
        String response = RequestFactory.upload(new String(URLHelper.UPLOAD_MEDIA_URL), file, token).execute();
        return response;
    }

    /**
     * PUT to the profile endpoint with the user name appended to the path and json as the body.
     * userName is concatenated without encoding, so it must already be usable as a path segment.
     */
    private String updateProfile(String userName, String token, String json) throws Exception {
        String response = RequestFactory.put(new String(URLHelper.UPDATE_PROFILE) + userName, token,json).execute();
        return response;
    }

    /**
     * Posts a caller-built OkHttp RequestBody without a token; sendFeedback only checks that the
     * returned String is non-null.
     */
    private String sendSupportRequest(RequestBody body) throws Exception {

        String response = RequestFactory.post(new String(URLHelper.SUPPORT_MAP_URL), body).execute();
        return response;
    }

    /**
     * Creates a fresh MapUtils per call and returns its even-odd polygon; nothing is cached, so
     * getRoute reloads it on every subscription.
     */
    private List<MaptexLatLng> loadEvenOddPoses() {

        MapUtils mapUtils = new MapUtils();
        List<MaptexLatLng> evenOddPosPolygon = mapUtils.getEvenOddPoses();
        return evenOddPosPolygon;
    }

    /**
     * Same as loadEvenOddPoses but returns the traffic polygon.
     */
    private List<MaptexLatLng> loadTrafficPoses() {

        MapUtils mapUtils = new MapUtils();
        List<MaptexLatLng> trafficPoses = mapUtils.getTrafficPoses();
        return trafficPoses;
    }

    /**
     * Authenticated POST with param as the body exactly as the caller built it; createTicket uses
     * it.
     */
    private String sendTicket(String token, String param) throws Exception {
        String response = RequestFactory.postWithToken(new String(URLHelper.MAP_CREATE_TICKET_URL), param, token).execute();
        return response;
    }

    /**
     * Same shape as sendTicket but aimed at the report-ticket endpoint; reportTag uses it.
     */
    private String sendReportTicket(String token, String param) throws Exception {
        String response = RequestFactory.postWithToken(new String(URLHelper.MAP_CREATE_REPORT_TICKET_URL), param, token).execute();
        return response;
    }

    /**
     * Builds a File from filePath without checking that it exists, then uploads it the same way as
     * uploadMediaFile.
     */
    private String uploadMediaByPath(String token, String filePath) throws Exception {
        File mediaFile = new File(filePath);
        String response = RequestFactory.upload(new String(URLHelper.UPLOAD_MEDIA_URL), mediaFile, token).execute();
        return response;
    }

    /**
     * GET without a token, with latlng appended to the reverse-geocode URL as given; the caller
     * supplies the whole query tail.
     */
    private String fetchReverseGeocode(String latlng) throws Exception {
        String response = RequestFactory.get(new String(URLHelper.MAP_REVERSE_GEO_URL) + latlng).execute();
        return response;
    }

    /**
     * Authenticated POST of param to the tag base URL; saveTag uses it.
     */
    private String addTag(String token, String param) throws Exception {
        String response = RequestFactory.postWithToken(new String(URLHelper.TAG_BASE_URL), param, token).execute();
        return response;
    }

    /**
     * Authenticated GET of the ticket list; getTickets parses the reply as a JSON array.
     */
    private String fetchTicket(String token) throws Exception {
        String response = RequestFactory.getWithToken(new String(URLHelper.MAP_TICKET_URL), token).execute();
        return response;
    }

    /**
     * URLHelper.deleteTagURL places the id into the URL, and the token is sent with a DELETE
     * request.
     */
    private String deleteTag(String token, String id) throws Exception {
        String url = URLHelper.deleteTagURL(id);
        String response = RequestFactory.delete(url, token).execute();
        return response;
    }

    /**
     * order is appended straight to the weather URL; getWeatherItem parses the reply as one item
     * rather than a list.
     */
    private String fetchWeather(String order) throws Exception {
        String response = RequestFactory.get(new String(URLHelper.WEATHER_URL) + order).execute();
        return response;
    }

    /**
     * Authenticated POST that creates a bookmark from the caller-built param body.
     */
    private String addBookmark(String token, String param) throws Exception {
        String response = RequestFactory.postWithToken(new String(URLHelper.MAP_BOOKMARK_URL), param, token).execute();
        return response;
    }

    /**
     * Sends query as the body through postJson with no token; nothing here builds or checks its
     * content.
     */
    private String searchAddress(String query) throws Exception {
        String response = RequestFactory.postJson(new String(URLHelper.SEARCH_ADDRESS_API), query).execute();
        return response;
    }

    /**
     * DELETE with the bookmark id placed into the URL by URLHelper.deleteBookmarkURL.
     */
    private String deleteBookmark(String token, String id) throws Exception {
        String response = RequestFactory.delete(URLHelper.deleteBookmarkURL(id), token).execute();
        return response;
    }

    /**
     * params is appended to the post-code search URL as-is, so any needed encoding must already be
     * done by the caller.
     */
    private String fetchPostCode(String params) throws Exception {
        String response = RequestFactory.get(new String(URLHelper.SEARCH_POST_CODE_API) + params).execute();
        return response;
    }

    /**
     * URLHelper.getTagURL builds the URL from param; getTag reads the reply as a list.
     */
    private String fetchTag(String token, String param) throws Exception {
        String response = RequestFactory.getWithToken(URLHelper.getTagURL(param), token).execute();
        return response;
    }

    /**
     * Sends the login param through postJson to the sign-in URL; signOut uses the same URL with
     * DELETE, so the HTTP method alone tells the two apart.
     */
    private String signIn(String param) throws Exception {
        String response = RequestFactory.postJson(new String(URLHelper.SIGN_IN_OUT_URL), param).execute();
        return response;
    }

    /**
     * Authenticated GET with userName appended to the profile path; updateProfile PUTs to a path
     * built the same way.
     */
    private String fetchProfile(String userName, String token) throws Exception {
        String response = RequestFactory.getWithToken(new String(URLHelper.GET_PROFILE) + userName, token).execute();
        return response;
    }

    /**
     * The only helper that encodes its input: the user name is URL-encoded as UTF-8 after a
     * literal "user=" prefix, so FORGOT_PASSWORD_URL must end where a query parameter can start.
     * Example: "a b@c" becomes user=a+b%40c. A null userName makes URLEncoder throw, which
     * forgotPassword reports through onError.
     */
    private String requestPasswordReset(String userName) throws Exception {
        String response = RequestFactory.get(new String(URLHelper.FORGOT_PASSWORD_URL) + "user=" + URLEncoder.encode(userName, "UTF-8")).execute();
        return response;
    }

    /**
     * Sign-up counterpart of signIn: the param body goes through postJson with no token.
     */
    private String signUp(String param) throws Exception {
        String response = RequestFactory.postJson(new String(URLHelper.SIGN_UP_URL), param).execute();
        return response;
    }

    /**
     * DELETE on the sign-in URL with the token and no body.
     */
    private String signOut(String token) throws Exception {
        String response = RequestFactory.delete(new String(URLHelper.SIGN_IN_OUT_URL), token).execute();
        return response;
    }

    /**
     * GET without a token, with param appended to the Gmail-login URL; loginWithCode parses the
     * reply as an ordinary login response.
     */
    private String gmailLogin(String param) throws Exception {
        String response = RequestFactory.get(new String(URLHelper.LOCAL_URL_GMAIL_LOGIN) + param).execute();
        return response;
    }

    /**
     * POST with an empty body to the verification URL plus path, so path must carry everything the
     * server needs.
     */
    private String sendVerificationCode(String path) throws Exception {
        String response = RequestFactory.postEmpty(new String(URLHelper.VERIFICATION_CODE_URL) + path).execute();
        return response;
    }

    /**
     * Builds exactly the same request as sendVerificationCode; the two differ only in the model
     * their callers parse the reply into.
     */
    private String resendVerificationCode(String path) throws Exception {
        String response = RequestFactory.postEmpty(new String(URLHelper.VERIFICATION_CODE_URL) + path).execute();
        return response;
    }

    /**
     * Emits the full weather list once. The anonymous TypeToken subclass keeps the List element
     * type at runtime, which Gson needs to build MaptexWeatherItem objects instead of generic
     * maps.
     */
    @Override
    public Observable<List<MaptexWeatherItem>> getWeatherItems() {
        // Observable.create defers the whole body until subscribe, and every new subscriber
        // triggers a fresh request; any caching or sharing has to be added by the caller.
        return Observable.create(new Observable.OnSubscribe<List<MaptexWeatherItem>>() {
            @Override
            public void call(Subscriber<? super List<MaptexWeatherItem>> subscriber) {
                try {
                    String response = fetchAllWeather();
                    // A null String from execute() is the only case treated as a server failure;
                    // any non-null text goes on to Gson, and a parse failure throws into the catch
                    // below.
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        List<MaptexWeatherItem> items = gson.fromJson(response, new TypeToken<List<MaptexWeatherItem>>() {
                        }.getType());
                        subscriber.onNext(items);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Request failures and parse failures end up here alike, so subscribers see
                    // one onError path for both.
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Unlike the other methods, the result does not come from the call body: loadImage starts an
     * asynchronous load and the bitmap arrives later in a listener callback. The raw Observable
     * return type means callers must cast the emitted item to Bitmap.
     */
    @Override
    public Observable getMapImage(final double lng, final double lat, int zoom) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {
                try {
                    // Two 450 values come first, then lat, lng and zoom, so lat precedes lng here
                    // even though the method takes lng first. For lng 51.4, lat 35.7, zoom 15 the
                    // format receives 450, 450, 35.7, 51.4, 15.
                    String marker = String.format(URLHelper.STATIC_MAP, 450, 450, lat, lng, zoom);
                    // The image loader is a process-wide singleton; it must have been initialized
                    // with a configuration before this runs, otherwise loadImage throws and the
                    // catch below turns that into onError.
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // The formatted string passes through URLHelper.serverUrl to form the URI the
                    // loader fetches.
                    imageLoader.loadImage(URLHelper.serverUrl(marker), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        // Prefers the underlying exception when FailReason carries one; otherwise
                        // the name of the failure type's enum constant becomes the error message.
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            subscriber.onError(failReason.getCause() != null ? failReason.getCause() : new Throwable(failReason.getType().name()));
                        }

                        // Success path: the loaded bitmap is emitted once, then the stream
                        // completes.
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            subscriber.onNext(loadedImage);
                            subscriber.onCompleted();
                        }

                        // A cancelled load ends the stream with an error rather than leaving it
                        // open.
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            subscriber.onError(new Throwable("Loading Image Cancelled"));
                        }
                    });
                } catch (Exception e) {
                    // Covers only failures raised while starting the load, such as formatting or
                    // an uninitialized loader; later failures arrive through onLoadingFailed.
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Emits one page of tags for the given type; skip goes to fetchTagsPage unchanged, and an
     * ArrayList type token makes Gson return a concrete ArrayList.
     */
    @Override
    public Observable<ArrayList<MaptexTag>> getTagList(final int type, final String token, final int skip) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<MaptexTag>>() {
            @Override
            public void call(Subscriber<? super ArrayList<MaptexTag>> subscriber) {
                try {
                    String response = fetchTagsPage(type, token, skip);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        ArrayList<MaptexTag> items = gson.fromJson(response, new TypeToken<ArrayList<MaptexTag>>() {
                        }.getType());
                        subscriber.onNext(items);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Checks the two endpoints against the restricted zones for the chosen mode, builds the
     * coordinate path, then fetches and parses the route. Example: origin lat 35.7, lng 51.4 and
     * destination lat 35.8, lng 51.5 in WALK mode give poses
     * "51.4,35.7;51.5,35.8?alternatives=true&steps=true&overview=false&hints=%3B", which is
     * appended to the walking URL.
     */
    @Override
    public Observable<MaptexRouteResponse> getRoute(final MaptexLatLng origin, final MaptexLatLng dest, final RouteMode mode) {
        return Observable.create(new Observable.OnSubscribe<MaptexRouteResponse>() {
            @Override
            public void call(Subscriber<? super MaptexRouteResponse> subscriber) {
                // Filled by the switch; each listed mode that passes its zone check sets it before
                // fetchRoute runs.
                String poses = null;
                try {

                    // Both polygons are loaded and all four containment tests run before the
                    // switch, for every mode, including BASIC, WALK and BICYCLE, which never read
                    // the results.
                    List<MaptexLatLng> evenOddPoses = loadEvenOddPoses();
                    List<MaptexLatLng> trafficLatLngList = loadTrafficPoses();
                    // containsLocation is applied to each endpoint against each polygon with the
                    // same third argument; these four booleans are all the switch below looks at.
                    boolean containsEvenOddOrigin = MapUtils.containsLocation(origin, evenOddPoses, true);
                    boolean containsTrafficOrigin = MapUtils.containsLocation(origin, trafficLatLngList, true);
                    boolean containsEvenOddDestination = MapUtils.containsLocation(dest, evenOddPoses, true);
                    boolean containsTrafficDestination = MapUtils.containsLocation(dest, trafficLatLngList, true);

                    // Restricted-zone modes refuse routes whose origin or destination lies inside the zone
                    String str = "";
                    // Each branch that gets through builds the same string: longitude before
                    // latitude for each point, the two points joined by a semicolon, then a fixed
                    // query with alternatives and steps on and overview off.
                    switch (mode) {
                        case BASIC:
                            str = "" + origin.longitude + "," + origin.latitude + ";" + dest.longitude + "," + dest.latitude;
                            str += "?alternatives=true&steps=true&overview=false&hints=%3B";
                            poses = str;
                            break;
                        case EVENODD:

                            // The combined condition is true whenever at least one endpoint lies
                            // inside the even-odd polygon; the nested tests then pick which
                            // message to send.
                            if ((containsEvenOddOrigin && containsEvenOddDestination) ||
                                    (containsEvenOddOrigin || containsEvenOddDestination)) {
                                if (containsEvenOddOrigin && containsEvenOddDestination) {

                                    // Both endpoints inside. The message is read from the SDK's
                                    // string resources, so ServiceSDK.getContext() must return a
                                    // live context here; the return right after skips fetchRoute,
                                    // so no request is sent.
                                    String evenOddError = ServiceSDK.getContext().getResources().getString(R.string.route_evenodd_both_poses_inside);
                                    subscriber.onError(new Throwable(evenOddError));
                                    return;
                                } else if (containsEvenOddOrigin || containsEvenOddDestination) {

                                    // Reached only when exactly one endpoint is inside; it gets a
                                    // different resource message from the both-inside case.
                                    String evenOddError = ServiceSDK.getContext().getResources().getString(R.string.route_evenodd_one_pos_inside);
                                    subscriber.onError(new Throwable(evenOddError));
                                    return;
                                }
                            } else {
                                // Neither endpoint inside: build the path and leave the switch;
                                // the break inside the else ends the case just as the outer one
                                // would.
                                str = "" + origin.longitude + "," + origin.latitude + ";" + dest.longitude + "," + dest.latitude;
                                str += "?alternatives=true&steps=true&overview=false&hints=%3B";

                                poses = str;
                                break;
                            }
                            break;
                        // Same structure as EVENODD but tested against the traffic polygon, with
                        // traffic-specific messages.
                        case TRAFFIC:
                            if ((containsTrafficOrigin && containsTrafficDestination) ||
                                    (containsTrafficOrigin || containsTrafficDestination)) {
                                if (containsTrafficOrigin && containsTrafficDestination) {

                                    String trafficError = ServiceSDK.getContext().getResources().getString(R.string.route_traffic_both_poses_inside);
                                    subscriber.onError(new Throwable(trafficError));
                                    return;
                                } else if (containsTrafficOrigin || containsTrafficDestination) {
                                    String trafficError = ServiceSDK.getContext().getResources().getString(R.string.route_traffic_one_pos_inside);
                                    subscriber.onError(new Throwable(trafficError));
                                    return;
                                }
                            } else {
                                str = "" + origin.longitude + "," + origin.latitude + ";" + dest.longitude + "," + dest.latitude;
                                str += "?alternatives=true&steps=true&overview=false&hints=%3B";
                                poses = str;
                                break;
                            }

                            break;
                        // BOTH runs only the even-odd test, with the even-odd messages; the
                        // traffic results are not consulted here, and fetchRoute then uses the
                        // even-odd URL.
                        case BOTH:
                            if ((containsEvenOddOrigin && containsEvenOddDestination) ||
                                    (containsEvenOddOrigin || containsEvenOddDestination)) {
                                if (containsEvenOddOrigin && containsEvenOddDestination) {
                                    String evenOddError = ServiceSDK.getContext().getResources().getString(R.string.route_evenodd_both_poses_inside);
                                    subscriber.onError(new Throwable(evenOddError));
                                    return;
                                } else if (containsEvenOddOrigin || containsEvenOddDestination) {
                                    String evenOddError = ServiceSDK.getContext().getResources().getString(R.string.route_evenodd_one_pos_inside);
                                    subscriber.onError(new Throwable(evenOddError));
                                    return;
                                }
                            } else {
                                str = "" + origin.longitude + "," + origin.latitude + ";" + dest.longitude + "," + dest.latitude;
                                str += "?alternatives=true&steps=true&overview=false&hints=%3B";
                                poses = str;
                                break;
                            }
                            break;

                        // Walking and cycling skip zone checks and always build the path.
                        case WALK:

                            str = "" + origin.longitude + "," + origin.latitude + ";" + dest.longitude + "," + dest.latitude;
                            str += "?alternatives=true&steps=true&overview=false&hints=%3B";

                            poses = str;
                            break;
                        case BICYCLE:

                            str = "" + origin.longitude + "," + origin.latitude + ";" + dest.longitude + "," + dest.latitude;
                            str += "?alternatives=true&steps=true&overview=false&hints=%3B";

                            poses = str;
                            break;
                    }

                    // Reached only after a branch set poses; every zone rejection returned
                    // earlier, so no request is sent for a rejected route.
                    String response = fetchRoute(mode, poses);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        // The route reply is one JSON object, so the plain class is enough for
                        // Gson without a TypeToken.
                        MaptexRouteResponse item = gson.fromJson(response, MaptexRouteResponse.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Also receives failures from loading polygons, running containment tests or
                    // reading resources, not only from the network call.
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Emits a single reverse-geocoding result for param, which fetchReverseGeocode appends to the
     * URL as given.
     */
    @Override
    public Observable<MaptexReverse> reverseGeocode(final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexReverse>() {
            @Override
            public void call(Subscriber<? super MaptexReverse> subscriber) {
                try {
                    String response = fetchReverseGeocode(param);
                    if (param == null || param.isEmpty()) {
                        subscriber.onError(new Throwable("Post Method Need Param"));
                    } else if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexReverse item = gson.fromJson(response, MaptexReverse.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Emits one page of bookmarks; page reaches URLHelper unchanged, and the reply is parsed as a
     * JSON array.
     */
    @Override
    public Observable<List<MaptexBookmark>> getBookmarks(final String token, final int page) {
        return Observable.create(new Observable.OnSubscribe<List<MaptexBookmark>>() {

            @Override
            public void call(Subscriber<? super List<MaptexBookmark>> subscriber) {
                try {
                    String response = fetchBookmarks(token, page);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        List<MaptexBookmark> items = gson.fromJson(response, new TypeToken<List<MaptexBookmark>>() {
                        }.getType());
                        subscriber.onNext(items);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * File overload: uploads the given file with the token and parses the reply as one MaptexMedia
     * object.
     */
    @Override
    public Observable<MaptexMedia> uploadMedia(final String token, final File file) {
        return Observable.create(new Observable.OnSubscribe<MaptexMedia>() {
            @Override
            public void call(Subscriber<? super MaptexMedia> subscriber) {
                try {
                    String response = uploadMediaFile(token, file);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexMedia item = gson.fromJson(response, MaptexMedia.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Creates a ticket from the caller-built param body and parses the server reply into a simple
     * status entity.
     */
    @Override
    public Observable<MaptexSimpleNetworkEntity> createTicket(final String token, final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexSimpleNetworkEntity>() {
            @Override
            public void call(Subscriber<? super MaptexSimpleNetworkEntity> subscriber) {
                try {
                    String response = sendTicket(token, param);
                    // A null or empty param is reported as an error even when a response arrived;
                    // otherwise a null response gives the server error.
                    if (param == null || param.isEmpty())
                        subscriber.onError(new Throwable("Post Method Need Param"));
                    else if (response == null)
                        subscriber.onError(new Throwable("Error From Server"));
                    else {
                        MaptexSimpleNetworkEntity item = gson.fromJson(response, MaptexSimpleNetworkEntity.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Sends json as the new profile for userName and emits the profile the server returns.
     */
    @Override
    public Observable<MaptexProfileResponse> saveProfile(final String userName, final String token, final String json) {
        return Observable.create(new Observable.OnSubscribe<MaptexProfileResponse>() {
            @Override
            public void call(Subscriber<? super MaptexProfileResponse> subscriber) {
                try {
                    String response = updateProfile(userName, token, json);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexProfileResponse item = gson.fromJson(response, MaptexProfileResponse.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * The reply text is never parsed: any non-null response becomes a fresh entity whose
     * dispMessage is "success", so callers can only tell success apart from a null reply or an
     * exception.
     */
    @Override
    public Observable<MaptexNetworkEntity> sendFeedback(final RequestBody body) {
        return Observable.create(new Observable.OnSubscribe<MaptexNetworkEntity>() {
            @Override
            public void call(Subscriber<? super MaptexNetworkEntity> subscriber) {
                try {
                    String response = sendSupportRequest(body);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexNetworkEntity item = new MaptexNetworkEntity();
                        item.dispMessage = "success";
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Emits the tickets as a list; the TypeToken keeps MaptexTicket as the element type for Gson.
     */
    @Override
    public Observable<List<MaptexTicket>> getTickets(final String token) {
        return Observable.create(new Observable.OnSubscribe<List<MaptexTicket>>() {
            @Override
            public void call(Subscriber<? super List<MaptexTicket>> subscriber) {
                try {
                    String response = fetchTicket(token);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        List<MaptexTicket> items = gson.fromJson(response, new TypeToken<List<MaptexTicket>>() {
                        }.getType());
                        subscriber.onNext(items);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Same flow as createTicket, including the null or empty param error, but posts to the
     * report-ticket endpoint.
     */
    @Override
    public Observable<MaptexSimpleNetworkEntity> reportTag(final String token, final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexSimpleNetworkEntity>() {
            @Override
            public void call(Subscriber<? super MaptexSimpleNetworkEntity> subscriber) {
                try {
                    String response = sendReportTicket(token, param);
                    if (param == null || param.isEmpty())
                        subscriber.onError(new Throwable("Post Method Need Param"));
                    else if (response == null)
                        subscriber.onError(new Throwable("Error From Server"));
                    else {
                        MaptexSimpleNetworkEntity item = gson.fromJson(response, MaptexSimpleNetworkEntity.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Runs an address search with query as the request body and parses the reply into one search
     * response object.
     */
    @Override
    public Observable<MaptexSearchResponse> searchPlaces(final String query) {
        return Observable.create(new Observable.OnSubscribe<MaptexSearchResponse>() {
            @Override
            public void call(Subscriber<? super MaptexSearchResponse> subscriber) {
                try {
                    String response = searchAddress(query);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexSearchResponse item = gson.fromJson(response, MaptexSearchResponse.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Path overload of uploadMedia: uploadMediaByPath turns the String into a File, and the rest
     * matches the File overload.
     */
    @Override
    public Observable<MaptexMedia> uploadMedia(final String token, final String path) {
        return Observable.create(new Observable.OnSubscribe<MaptexMedia>() {
            @Override
            public void call(Subscriber<? super MaptexMedia> subscriber) {
                try {
                    String response = uploadMediaByPath(token, path);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexMedia item = gson.fromJson(response, MaptexMedia.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Looks up a post code with param appended to the URL and parses a single result object.
     */
    @Override
    public Observable<MaptexSearchPostCode> searchPostCode(final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexSearchPostCode>() {
            @Override
            public void call(Subscriber<? super MaptexSearchPostCode> subscriber) {
                try {
                    String response = fetchPostCode(param);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexSearchPostCode item = gson.fromJson(response, MaptexSearchPostCode.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Adds a tag from the caller-built param; there is no empty-param check here, so an empty body
     * still goes to the server.
     */
    @Override
    public Observable<MaptexSimpleNetworkEntity> saveTag(final String token, final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexSimpleNetworkEntity>() {
            @Override
            public void call(Subscriber<? super MaptexSimpleNetworkEntity> subscriber) {
                try {
                    String response = addTag(token, param);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexSimpleNetworkEntity item = gson.fromJson(response, MaptexSimpleNetworkEntity.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Signs in with a caller-built param and parses the reply into a login response; nothing here
     * stores the result.
     */
    @Override
    public Observable<MaptexLoginResponse> login(final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexLoginResponse>() {
            @Override
            public void call(Subscriber<? super MaptexLoginResponse> subscriber) {
                try {
                    String response = signIn(param);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexLoginResponse item = gson.fromJson(response, MaptexLoginResponse.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Deletes the tag whose id is param and parses the status entity.
     */
    @Override
    public Observable<MaptexSimpleNetworkEntity> removeTag(final String token, final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexSimpleNetworkEntity>() {
            @Override
            public void call(Subscriber<? super MaptexSimpleNetworkEntity> subscriber) {
                try {
                    String response = deleteTag(token, param);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexSimpleNetworkEntity item = gson.fromJson(response, MaptexSimpleNetworkEntity.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Requests a password reset for the user name in param; the encoding and the user= prefix are
     * added in requestPasswordReset.
     */
    @Override
    public Observable<MaptexForgotEntity> forgotPassword(final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexForgotEntity>() {
            @Override
            public void call(Subscriber<? super MaptexForgotEntity> subscriber) {
                try {
                    String response = requestPasswordReset(param);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexForgotEntity item = gson.fromJson(response, MaptexForgotEntity.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Creates a bookmark from param and emits the server's status entity.
     */
    @Override
    public Observable<MaptexSimpleNetworkEntity> createBookmark(final String token, final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexSimpleNetworkEntity>() {
            @Override
            public void call(Subscriber<? super MaptexSimpleNetworkEntity> subscriber) {
                try {
                    String response = addBookmark(token, param);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexSimpleNetworkEntity item = gson.fromJson(response, MaptexSimpleNetworkEntity.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Registers a user from param and parses an authenticate response, the same model verifyUser
     * parses.
     */
    @Override
    public Observable<MaptexAuthenticateResponse> signupUser(final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexAuthenticateResponse>() {
            @Override
            public void call(Subscriber<? super MaptexAuthenticateResponse> subscriber) {
                try {
                    String response = signUp(param);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexAuthenticateResponse item = gson.fromJson(response, MaptexAuthenticateResponse.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Removes the bookmark whose id is param and emits the status entity.
     */
    @Override
    public Observable<MaptexSimpleNetworkEntity> removeBookmark(final String token, final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexSimpleNetworkEntity>() {
            @Override
            public void call(Subscriber<? super MaptexSimpleNetworkEntity> subscriber) {
                try {
                    String response = deleteBookmark(token, param);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexSimpleNetworkEntity item = gson.fromJson(response, MaptexSimpleNetworkEntity.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Sends the sign-out request for token; the reply is parsed as a status entity.
     */
    @Override
    public Observable<MaptexSimpleNetworkEntity> signoutUser(final String token) {
        return Observable.create(new Observable.OnSubscribe<MaptexSimpleNetworkEntity>() {
            @Override
            public void call(Subscriber<? super MaptexSimpleNetworkEntity> subscriber) {
                try {
                    String response = signOut(token);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexSimpleNetworkEntity item = gson.fromJson(response, MaptexSimpleNetworkEntity.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Fetches tags matching param; the reply is parsed as a List, so callers receive zero or more
     * tags.
     */
    @Override
    public Observable<List<MaptexTag>> getTag(final String token, final String param) {
        return Observable.create(new Observable.OnSubscribe<List<MaptexTag>>() {
            @Override
            public void call(Subscriber<? super List<MaptexTag>> subscriber) {
                try {
                    String response = fetchTag(token, param);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        List<MaptexTag> items = gson.fromJson(response, new TypeToken<List<MaptexTag>>() {
                        }.getType());
                        subscriber.onNext(items);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Logs in with a code carried in param through the Gmail-login helper and parses the same
     * login response model as login.
     */
    @Override
    public Observable<MaptexLoginResponse> loginWithCode(final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexLoginResponse>() {
            @Override
            public void call(Subscriber<? super MaptexLoginResponse> subscriber) {
                try {
                    String response = gmailLogin(param);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexLoginResponse item = gson.fromJson(response, MaptexLoginResponse.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Loads the profile for userName using token; saveProfile parses its reply into the same
     * model.
     */
    @Override
    public Observable<MaptexProfileResponse> getProfile(final String userName, final String token) {
        return Observable.create(new Observable.OnSubscribe<MaptexProfileResponse>() {
            @Override
            public void call(Subscriber<? super MaptexProfileResponse> subscriber) {
                try {
                    String response = fetchProfile(userName, token);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexProfileResponse item = gson.fromJson(response, MaptexProfileResponse.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Submits a verification path and parses an authenticate response, so a verified user yields
     * the same model as sign-up.
     */
    @Override
    public Observable<MaptexAuthenticateResponse> verifyUser(final String path) {
        return Observable.create(new Observable.OnSubscribe<MaptexAuthenticateResponse>() {
            @Override
            public void call(Subscriber<? super MaptexAuthenticateResponse> subscriber) {
                try {
                    String response = sendVerificationCode(path);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexAuthenticateResponse item = gson.fromJson(response, MaptexAuthenticateResponse.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Sends the very same request as verifyUser; only the parsed model differs, so the server must
     * tell the two apart from path.
     */
    @Override
    public Observable<MaptexResendVerification> resendVerification(final String path) {
        return Observable.create(new Observable.OnSubscribe<MaptexResendVerification>() {
            @Override
            public void call(Subscriber<? super MaptexResendVerification> subscriber) {
                try {
                    String response = resendVerificationCode(path);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexResendVerification item = gson.fromJson(response, MaptexResendVerification.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Fetches one weather item selected by param, appended to the weather URL without encoding,
     * and parses a single object rather than a list.
     */
    @Override
    public Observable<MaptexWeatherItem> getWeatherItem(final String param) {
        return Observable.create(new Observable.OnSubscribe<MaptexWeatherItem>() {
            @Override
            public void call(Subscriber<? super MaptexWeatherItem> subscriber) {
                try {
                    String response = fetchWeather(param);
                    if (response == null) {
                        subscriber.onError(new Throwable("Error From Server"));
                    } else {
                        MaptexWeatherItem item = gson.fromJson(response, MaptexWeatherItem.class);
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
