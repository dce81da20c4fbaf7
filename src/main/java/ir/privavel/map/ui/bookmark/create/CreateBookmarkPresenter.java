/*
 * Sends a new bookmark to the server through the shared MapRepository and reports the outcome to
 * the bookmark screen. An error becomes one message, chosen by connectivity and by the server's
 * text. A success tells the screen the bookmark was saved, logs an analytics event with its
 * position when it has one, and shows a success notice.
 */
package ir.privavel.map.ui.bookmark.create;

import android.arch.lifecycle.Observer;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.zallenex.sdk_services.models.MaptexBookmark;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.privavel.map.R;
import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.ServerMessageResolver;
import ir.privavel.map.utils.SessionManager2;

public class CreateBookmarkPresenter extends BasePresenter {

    private AppPreferences preferences;
    private SessionManager2 session;

    public CreateBookmarkPresenter(CreateBookmarkView view) {
        super(view);
        this.view = view;
        preferences = AppPreferences.getInstance(this.view.getViewContext());
        // The preferences and the session manager both come from the view's context and are passed
        // to the repository on every createBookmark call.
        session = SessionManager2.getInstance(this.view.getViewContext());
    }

    /**
     * The view is not asked to show progress here, but both outcomes call hideProgress.
     */
    public void createBookmark(MaptexBookmark requestBody) {
        MapRepository repository = MapRepository.getInstance(session, preferences, AppController.serviceHelper);
        repository.createBookmark(requestBody)
                .observe(this.view.getLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        handleResponse((MaptexEntity) o);
                    }

                    public void handleResponse(MaptexEntity response) {
                        if (response instanceof MaptexError) {
                            view.hideProgress();
                            String errorMessage;
                            // Without a network, the no-internet text takes the place of the
                            // server's message. A null or empty resolved message falls back to the
                            // no-data text.
                            if (!hasNetwork()) {
                                errorMessage = view.getViewContext().getResources().getString
                                        (R.string.no_internet_connection);
                            } else {
                                errorMessage = ServerMessageResolver.getLocalizedMessage(view.getViewContext(),
                                        ((MaptexError) response).message);
                            }

                            if (errorMessage != null && !errorMessage.isEmpty()) {
                                view.showMessage(errorMessage, MessageType.ERROR);
                            } else {
                                view.showMessage(view.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                            }
                        } else {
                            // After progress is hidden, the view field is cast to
                            // CreateBookmarkView to reach onBookmarkSaved. That call finishes the
                            // activity and opens MainActivity before the event and the notice
                            // below are issued.
                            view.hideProgress();
                            ((CreateBookmarkView) view).onBookmarkSaved();
                            // The event is logged only for bookmarks with a geometry. Its Position
                            // attribute joins the first two coordinates, so [35.7, 51.4] gives
                            // "35.7,51.4".
                            if (requestBody.geom != null)
                            Answers.getInstance().logCustom(new CustomEvent("AddBookmark")
                            .putCustomAttribute("Position",String.valueOf(requestBody.geom.coordinates.get(0))
                            + "," +String.valueOf(requestBody.geom.coordinates.get(1))));
                            view.showMessage(view.getViewContext().getString(R.string.bookmark_sucess), MessageType.SUCCESS);
                        }
                    }
                });
    }
    /**
     * Connectivity check used only to pick the error text.
     */
    private boolean hasNetwork() {
        return NetworkUtils.isNetworkAvailable(view.getViewContext());
    }
}
