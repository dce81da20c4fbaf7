/*
 * Fetches the ticket list through the API client and forwards it to TicketListView. loadTickets
 * shows progress and observes the LiveData reply under the view's lifecycle owner. An error reply
 * hides progress and shows a message. Any other reply is cast to MaptexTicketList and its tickets
 * are passed to showTickets.
 */
package ir.privavel.map.ui.ticket.list;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.privavel.map.R;
import ir.privavel.map.model.list.MaptexTicketList;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.ServerMessageResolver;

public class TicketListPresenter extends BasePresenter {
    private TicketListView view = null;

    public TicketListPresenter(TicketListView view) {
        super(view);
        this.view = view;
        AppPreferences.getInstance(this.view.getViewContext());

    }

    public void loadTickets() {
        view.showProgress();
        AppController application = new AppController();
        final LiveData<MaptexEntity> data = application.getApiClient().getTicketList();
        data.observe(this.view.getLifecycleOwner(),
                new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        onResponse((MaptexEntity) o);
                    }

                    public void onResponse(MaptexEntity response) {

                        // Both branches hide progress first, so the spinner ends on any delivered
                        // reply.
                        if (response instanceof MaptexError) {
                            view.hideProgress();


                            String message = null;
                            if (!isNetworkAvailable()) {
                                message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                            } else {
                                // The lookup key is the server text with " Ticket" appended; for
                                // example, "NotFound" becomes "NotFound Ticket".
                                message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) response).message + " Ticket");
                            }
                            // Only null falls back to the generic text; an empty string is shown
                            // as it is.
                            if (message != null)
                                view.showMessage(message, MessageType.ERROR);
                            else
                                view.showMessage(view.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);


                        } else {
                            view.hideProgress();
                            // Any non-error reply must be a MaptexTicketList for this cast to
                            // succeed.
                            view.showTickets(((MaptexTicketList) response).getTickets());

                        }
                    }
                });
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this.view.getViewContext());

    }

}
