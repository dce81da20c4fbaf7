/*
 * Wraps callback-based calls on a ServiceHelper into LiveData so that callers can observe each
 * network result. Each request method creates its own MutableLiveData, starts the call and returns
 * that holder at once, before any result exists. Later the listener posts either the typed
 * response or a MaptexError into it. Both kinds are MaptexEntity, so observers must check the
 * runtime type to tell success from failure. Calls that need an authenticated user read the token,
 * and sometimes the user name, from the shared AppPreferences at the moment the method is called.
 */
package ir.privavel.map.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import ir.zallenex.sdk_services.ServiceHelper;
import ir.zallenex.sdk_services.models.MaptexAuthenticate;
import ir.zallenex.sdk_services.models.MaptexAuthenticateResponse;
import ir.zallenex.sdk_services.models.MaptexBookmark;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexForgotEntity;
import ir.zallenex.sdk_services.models.MaptexLogin;
import ir.zallenex.sdk_services.models.MaptexLoginResponse;
import ir.zallenex.sdk_services.models.MaptexMedia;
import ir.zallenex.sdk_services.models.MaptexNetworkEntity;
import ir.zallenex.sdk_services.models.MaptexProfileResponse;
import ir.zallenex.sdk_services.models.MaptexResendVerification;
import ir.zallenex.sdk_services.models.MaptexReverse;
import ir.zallenex.sdk_services.models.MaptexSearchPostCode;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.zallenex.sdk_services.models.MaptexSimpleNetworkEntity;
import ir.zallenex.sdk_services.models.MaptexTag;
import ir.zallenex.sdk_services.models.MaptexTicket;
import ir.zallenex.sdk_services.models.MaptexWeatherItem;
import ir.zallenex.sdk_services.models.MaptexWeatherList;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.zallenex.sdk_services.models.base.ResponseListener;
import ir.privavel.map.model.list.MaptexBookmarkList;
import ir.privavel.map.model.list.MaptexMediaList;
import ir.privavel.map.model.list.MaptexTagList;
import ir.privavel.map.model.list.MaptexTicketList;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.SessionManager2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * One process-wide instance is shared through getInstance; its request methods keep no per-call
 * state beyond the LiveData they return.
 */
public class MapRepository {
    /**
     * Performs the actual network work; every request method delegates to it and only adapts its
     * callback.
     */
    private final ServiceHelper serviceHelper;
    /**
     * Source of the stored credentials; they are read fresh on each call, so a token saved after
     * construction is still picked up.
     */
    private final AppPreferences session;

    /**
     * Holds the first instance ever built; later getInstance calls reuse it.
     */
    private static MapRepository instance;

    /**
     * Private so that instances come only from getInstance.
     */
    private MapRepository(AppPreferences session, ServiceHelper serviceHelper) {
        this.serviceHelper = serviceHelper;
        this.session = session;
    }

    /**
     * The first call builds the instance from its session and serviceHelper arguments; later calls
     * return that same object and ignore the new ones. sessionManager2 is used on every call, not
     * only the first. A null sessionManager2 just skips that step.
     */
    public static MapRepository getInstance(SessionManager2 sessionManager2, AppPreferences session, ServiceHelper serviceHelper) {
        if (instance == null) {
            synchronized (MapRepository.class) {
                // Runs only while instance is still null as seen by the check just above.
                instance = new MapRepository(session, serviceHelper);
            }
        }
        // Extends the session each time the repository is fetched, so simply obtaining it counts
        // as activity.
        if (sessionManager2 != null) {
            sessionManager2.extendSession();
        }
        return instance;
    }

    /**
     * Takes longitude first but forwards latitude first to the helper. Callers must pass arguments
     * in this method's order, not the helper's. The returned LiveData stays empty until the
     * callback posts.
     */
    public LiveData<MaptexEntity> getReverseGeoInfo(double longitude, double latitude) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        // postValue is used instead of setValue because the listener may run off the main thread.
        // Observers receive the value later, on the main thread.
        serviceHelper.getReverseGeoInfo(latitude, longitude, new ResponseListener<MaptexReverse>() {
            @Override
            public void onSuccess(MaptexReverse response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Same argument order as getReverseGeoInfo: longitude in, latitude first out. It posts one
     * MaptexWeatherItem or a MaptexError.
     */
    public LiveData<MaptexEntity> getWeatherInfo(double longitude, double latitude) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.getWeatherInfo(latitude, longitude, new ResponseListener<MaptexWeatherItem>() {
            @Override
            public void onSuccess(MaptexWeatherItem response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Needs no coordinates or credentials. The raw list is wrapped before posting because the
     * holder only accepts MaptexEntity values.
     */
    public LiveData<MaptexEntity> getAllWeatherInfo() {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.getAllWeatherInfo(new ResponseListener<List<MaptexWeatherItem>>() {
            @Override
            public void onSuccess(List<MaptexWeatherItem> response) {
                // Wrapping gives observers one entity type to check; the list passed in is the one
                // the helper returned.
                liveData.postValue(new MaptexWeatherList(response));
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Uses both the stored user name and token. Whatever values the session holds at call time go
     * to the helper unchanged.
     */
    public LiveData<MaptexEntity> getProfile() {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.getProfile(session.getUserName(), session.getToken(), new ResponseListener<MaptexProfileResponse>() {
            @Override
            public void onSuccess(MaptexProfileResponse response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Sends all four profile fields together with the stored identity. On success it posts the
     * server's profile response, not the values passed in.
     */
    public LiveData<MaptexEntity> updateProfile(String nickName, String phoneNumber, String mail, String address) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.updateProfile(session.getUserName(), session.getToken(), nickName, phoneNumber, mail, address, new ResponseListener<MaptexProfileResponse>() {
            @Override
            public void onSuccess(MaptexProfileResponse response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Only the token is taken from the session; the description is forwarded as given.
     */
    public LiveData<MaptexEntity> sendReportTicket(String description) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.sendReportTicket(session.getToken(), description, new ResponseListener<MaptexSimpleNetworkEntity>() {
            @Override
            public void onSuccess(MaptexSimpleNetworkEntity response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * The bookmark object is handed to the helper as is. The result is a simple status entity, not
     * the created bookmark.
     */
    public LiveData<MaptexEntity> createBookmark(MaptexBookmark bookmark) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.createBookmark(session.getToken(), bookmark, new ResponseListener<MaptexSimpleNetworkEntity>() {
            @Override
            public void onSuccess(MaptexSimpleNetworkEntity response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Needs no stored token, so it can run before any login. It posts the authenticate response or
     * the error.
     */
    public LiveData<MaptexEntity> signupUser(MaptexAuthenticate authenticate) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.signupUser(authenticate, new ResponseListener<MaptexAuthenticateResponse>() {
            @Override
            public void onSuccess(MaptexAuthenticateResponse response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * count is forwarded unchanged to bound the request. The returned list is wrapped in
     * MaptexBookmarkList before posting.
     */
    public LiveData<MaptexEntity> getBookmarkList(int count) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.getBookmarkList(session.getToken(), count, new ResponseListener<List<MaptexBookmark>>() {
            @Override
            public void onSuccess(List<MaptexBookmark> response) {
                liveData.postValue(new MaptexBookmarkList(response));
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Sends the current token to sign out. This method does not clear the token in the session;
     * any local cleanup must happen elsewhere.
     */
    public LiveData<MaptexEntity> signoutUser() {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.signoutUser(session.getToken(), new ResponseListener<MaptexSimpleNetworkEntity>() {
            @Override
            public void onSuccess(MaptexSimpleNetworkEntity response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Fetches the user's tickets with the stored token and wraps the list in MaptexTicketList.
     */
    public LiveData<MaptexEntity> getTicketList() {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.getTicketList(session.getToken(), new ResponseListener<List<MaptexTicket>>() {
            @Override
            public void onSuccess(List<MaptexTicket> response) {
                liveData.postValue(new MaptexTicketList(response));
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Builds the login payload here from plain strings. The session is not read or written by this
     * method, so saving the returned token is left to the caller.
     */
    public LiveData<MaptexEntity> loginUser(String username, String password) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        // A new MaptexLogin is created per call, so concurrent logins do not share a payload.
        MaptexLogin login = new MaptexLogin();
        login.user = username;
        login.pass = password;
        serviceHelper.loginUser(login, new ResponseListener<MaptexLoginResponse>() {
            @Override
            public void onSuccess(MaptexLoginResponse response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Works from a user name alone, with no token. It posts a MaptexForgotEntity or an error.
     */
    public LiveData<MaptexEntity> forgetPassword(String username) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.forgetPassword(username, new ResponseListener<MaptexForgotEntity>() {
            @Override
            public void onSuccess(MaptexForgotEntity response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Passes the given token string to the helper, not the stored session token. It yields the
     * same response type as loginUser.
     */
    public LiveData<MaptexEntity> loginUserByGmail(String token) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.loginUserByGmail(token, new ResponseListener<MaptexLoginResponse>() {
            @Override
            public void onSuccess(MaptexLoginResponse response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * The same helper call serves both creating and changing a tag; the tag object decides which.
     * Only a simple status comes back.
     */
    public LiveData<MaptexEntity> createOrModifyTag(MaptexTag tag) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.createOrModifyTag(session.getToken(), tag, new ResponseListener<MaptexSimpleNetworkEntity>() {
            @Override
            public void onSuccess(MaptexSimpleNetworkEntity response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Paths are forwarded as given, with the stored token. The uploaded media list comes back
     * wrapped in MaptexMediaList.
     */
    public LiveData<MaptexEntity> uploadMediasByPath(List<String> absolutePaths) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.uploadMediasByPath(session.getToken(), absolutePaths, new ResponseListener<List<MaptexMedia>>() {
            @Override
            public void onSuccess(List<MaptexMedia> response) {
                liveData.postValue(new MaptexMediaList(response));
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Differs from getOwnTagList only by the first helper argument: 0 here, 1 there. Token and
     * count are forwarded the same way in both.
     */
    public LiveData<MaptexEntity> getTagList(int count) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        // The helper replies with an ArrayList, so this listener's type parameter must match it
        // exactly.
        serviceHelper.getTagList(0, session.getToken(), count, new ResponseListener<ArrayList<MaptexTag>>() {
            @Override
            public void onSuccess(ArrayList<MaptexTag> response) {
                liveData.postValue(new MaptexTagList(response));
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Same as getTagList except that 1 is passed as the first helper argument.
     */
    public LiveData<MaptexEntity> getOwnTagList(int count) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.getTagList(1, session.getToken(), count, new ResponseListener<ArrayList<MaptexTag>>() {
            @Override
            public void onSuccess(ArrayList<MaptexTag> response) {
                liveData.postValue(new MaptexTagList(response));
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Plain text search with no location. It reuses the helper's search call that searchNear also
     * uses.
     */
    public LiveData<MaptexEntity> search(String q) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        // Both coordinates are passed as zero and the fourth argument as null, so no position is
        // supplied with the query.
        serviceHelper.search(q, 0d, 0d, null, new ResponseListener<MaptexSearchResponse>() {
            @Override
            public void onSuccess(MaptexSearchResponse response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Looks up a postal code without credentials and posts a MaptexSearchPostCode or an error.
     */
    public LiveData<MaptexEntity> searchPostCode(String postCode) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.searchPostCode(postCode, new ResponseListener<MaptexSearchPostCode>() {
            @Override
            public void onSuccess(MaptexSearchPostCode response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Unlike the geo and weather methods, this one takes latitude first, matching the helper. It
     * passes the real coordinates where search passes zeros; the fourth argument is still null.
     */
    public LiveData<MaptexEntity> searchNear(String q, double latitude, double longitude) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.search(q, latitude, longitude, null, new ResponseListener<MaptexSearchResponse>() {
            @Override
            public void onSuccess(MaptexSearchResponse response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Sends the user name and the code as given, without a token. It posts the same response type
     * as signupUser.
     */
    public LiveData<MaptexEntity> verifyUser(String userName, String verificationCodeApi) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.verifyUser(userName, verificationCodeApi, new ResponseListener<MaptexAuthenticateResponse>() {
            @Override
            public void onSuccess(MaptexAuthenticateResponse response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Requests a new code for the user name. No session data is involved.
     */
    public LiveData<MaptexEntity> resendVerificationCode(String userName) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.resendVerificationCode(userName, new ResponseListener<MaptexResendVerification>() {
            @Override
            public void onSuccess(MaptexResendVerification response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Fetches one tag by id with the stored token. It posts the MaptexTag itself on success.
     */
    public LiveData<MaptexEntity> getTag(String tag_uuid) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.getTag(session.getToken(), tag_uuid, new ResponseListener<MaptexTag>() {
            @Override
            public void onSuccess(MaptexTag response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Deletes by id with the stored token and posts only a status entity. Any cached lists the
     * caller holds are not refreshed here.
     */
    public LiveData<MaptexEntity> deleteTag(String tagUuid) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.deleteTag(session.getToken(), tagUuid, new ResponseListener<MaptexSimpleNetworkEntity>() {
            @Override
            public void onSuccess(MaptexSimpleNetworkEntity response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Mirrors deleteTag for bookmarks: the stored token plus the id go to the helper, and a status
     * entity or an error is posted.
     */
    public LiveData<MaptexEntity> deleteBookmark(String bookmarkUuid) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.deleteBookmark(session.getToken(), bookmarkUuid, new ResponseListener<MaptexSimpleNetworkEntity>() {
            @Override
            public void onSuccess(MaptexSimpleNetworkEntity response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Forwards an already built OkHttp RequestBody with no token. It is the only call here whose
     * success type is MaptexNetworkEntity.
     */
    public LiveData<MaptexEntity> sendFeedback(RequestBody feedback) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.sendFeedback(feedback, new ResponseListener<MaptexNetworkEntity>() {
            @Override
            public void onSuccess(MaptexNetworkEntity response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }

    /**
     * Sends a full ticket object with the stored token and gets only a simple status back.
     */
    public LiveData<MaptexEntity> sendTicket(MaptexTicket ticket) {
        final MutableLiveData<MaptexEntity> liveData = new MutableLiveData<>();
        serviceHelper.sendTicket(session.getToken(), ticket, new ResponseListener<MaptexSimpleNetworkEntity>() {
            @Override
            public void onSuccess(MaptexSimpleNetworkEntity response) {
                liveData.postValue(response);
            }

            @Override
            public void onError(MaptexError error) {
                liveData.postValue(error);
            }
        });
        return liveData;
    }
}
