/*
 * Loads one tag by id for the gallery screen and hands it to the view, or shows a message when the
 * request fails. The result is observed with the view's lifecycle owner. A MaptexError yields a
 * no-internet, localized server or generic message, and any other result is cast to MaptexTag.
 * Network availability is checked when the reply arrives, not when the request is sent.
 */
package ir.privavel.map.ui.tag.list.gallary;

import android.arch.lifecycle.Observer;

import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexTag;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.ServerMessageResolver;

public class GallaryPresenter extends BasePresenter {
    private GallaryView view = null;

    public GallaryPresenter(GallaryView view) {
        super(view);
        this.view = view;
    }

    public void loadTag(String tagId) {
        AppController appController = new AppController();
        appController.getApiClient().getTag(tagId).observe(view.getLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(final Object entity) {
                if (entity instanceof MaptexError) {
                    view.hideProgress();
                    String message;
                    if (!hasInternet()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    } else {
                        message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) entity).message);
                    }
                    // A resolved message, including the no-internet text, is shown as INFO; only
                    // the generic fallback is shown as ERROR.
                    if (message != null) {
                        view.showMessage(message, MessageType.INFO);
                    } else {
                        view.showMessage(view.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                    }
                } else {
                    // Cast without a check, so any non-error result must be a MaptexTag.
                    view.showTag(((MaptexTag) entity));
                }
            }


        });
    }

    private boolean hasInternet() {
        return NetworkUtils.isNetworkAvailable(view.getViewContext());
    }

}
