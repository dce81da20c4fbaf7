/*
 * Sends a ticket through the API client and turns the reply into screen feedback. submitTicket
 * shows progress, then observes the returned LiveData with the view's lifecycle owner, so
 * callbacks arrive only while that owner is active. An error reply produces a message based on
 * connectivity and the server text. Any other reply is read as a simple entity and its localized
 * message is shown. If the ticket has a position, that position is logged as an analytics event.
 * The view is then told the ticket was saved.
 */
package ir.privavel.map.ui.ticket.create;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexSimpleNetworkEntity;
import ir.zallenex.sdk_services.models.MaptexTicket;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.ServerMessageResolver;

public class CreateTicketPresenter extends BasePresenter {
    private CreateTicketView view = null;

    public CreateTicketPresenter(CreateTicketView view) {
        super(view);
        this.view = view;
        AppPreferences.getInstance(this.view.getViewContext());

    }

    public void submitTicket(final MaptexTicket ticket) {
        // Progress is hidden in both reply branches, so every delivered reply ends the spinner.
        view.showProgress();
        AppController application = new AppController();
        final LiveData<MaptexEntity> data = application.getApiClient().sendTicket(ticket);
        // The observer is raw-typed, so onChanged receives an Object and casts it to MaptexEntity.
        data.observe(this.view.getLifecycleOwner(),
                new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        onResponse((MaptexEntity) o);
                    }

                    public void onResponse(MaptexEntity response) {

                        if (response instanceof MaptexError) {
                            view.hideProgress();


                            String message = null;
                            // When offline, the no-internet text takes precedence over whatever
                            // text the server error carries.
                            if (!isNetworkAvailable()) {
                                message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                            } else {
                                message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) response).message);
                            }
                            // Null or empty localized text falls back to the generic no-data
                            // string, always shown as an error.
                            if (message == null || message.isEmpty())
                                view.showMessage(view.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                            else
                                view.showMessage(message, MessageType.ERROR);


                        } else {
                            view.hideProgress();
                            // Any non-error reply is treated as a MaptexSimpleNetworkEntity to
                            // reach its message.
                            String message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexSimpleNetworkEntity) response).message);
                            if (message == null || message.isEmpty())
                                view.showMessage(view.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                            else {
                                // The Position attribute is "lat,lon" built from coordinates 0 and
                                // 1; for example, 35.7 and 51.4 give "35.7,51.4". Tickets without
                                // geometry log nothing.
                                if (ticket.geometry != null)
                                Answers.getInstance().logCustom(new CustomEvent("AddTicket")
                                        .putCustomAttribute("Position",
                                                String.valueOf(ticket.geometry.coordinates.get(0)) + "," +
                                                        String.valueOf(ticket.geometry.coordinates.get(1))
                                        ));
                                view.showMessage(message, MessageType.INFO);
                            }
                            // Runs even when the message was empty, so the screen closes after any
                            // non-error reply.
                            view.onTicketSaved();

                        }
                    }
                });
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this.view.getViewContext());

    }
}
