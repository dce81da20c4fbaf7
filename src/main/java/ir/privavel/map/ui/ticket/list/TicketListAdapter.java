/*
 * Binds tickets to rows that show the description and a status label, coloring the description by
 * status. The list is the caller's own instance, and addTickets appends to it before redrawing.
 * Tapping a row ends the hosting activity. Tickets with geometry return RESULT_OK with LATITUDE,
 * LONGITUDE and LABEL extras; others return RESULT_CANCELED with an empty intent.
 */
package ir.privavel.map.ui.ticket.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ir.zallenex.sdk_services.models.MaptexTicket;
import ir.privavel.map.R;
import ir.privavel.map.widget.MapTextView;

import java.util.List;

public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.TicketViewHolder> {

    private final List<MaptexTicket> tickets;
    /**
     * Must be an Activity, because the row click casts it to set a result and finish.
     */
    private final Context context;

    public class TicketViewHolder extends RecyclerView.ViewHolder {

        final MapTextView statusView;
        final MapTextView descriptionView;
        final RelativeLayout container;

        public TicketViewHolder(View itemView) {
            super(itemView);
            statusView = (MapTextView) itemView.findViewById(R.id.ticket_list_item_status_textView);
            descriptionView = (MapTextView) itemView.findViewById(R.id.ticket_list_item_textView);
            container = (RelativeLayout) itemView.findViewById(R.id.ticket_relativelayout);
        }
    }

    public TicketListAdapter(Context context, List<MaptexTicket> tickets) {
        this.context = context;
        this.tickets = tickets;

    }


    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ticket_layout, parent, false);
        return new TicketViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TicketViewHolder holder, final int position) {
        final MaptexTicket ticket = tickets.get(position);
        holder.descriptionView.setText(ticket.description);

        // The status strings "open" and "inprogress" each get their own color and label. Any other
        // value is shown as done in the success color.
        switch (ticket.status) {
            case "open":
                holder.descriptionView.setTextColor(context.getResources().getColor(R.color.toast_warning_border_color));
                holder.statusView.setText(R.string.ticket_status_open);
                break;
            case "inprogress":
                holder.descriptionView.setTextColor(context.getResources().getColor(R.color.toast_info_border_color));
                holder.statusView.setText(R.string.ticket_status_inprogress);
                break;
            default:
                holder.descriptionView.setTextColor(context.getResources().getColor(R.color.toast_success_border_color));
                holder.statusView.setText(R.string.ticket_status_done);
                break;
        }

        // The listener captures this position's ticket, so a recycled row gets a fresh listener on
        // each bind.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Coordinate 0 is sent as LATITUDE and coordinate 1 as LONGITUDE, matching the
                // order the create screen stores them.
                if (ticket.geometry != null) {
                    data.putExtra("LATITUDE", ticket.geometry.coordinates.get(0));
                    data.putExtra("LONGITUDE", ticket.geometry.coordinates.get(1));
                    data.putExtra("LABEL", ticket.description);

                    ((Activity) context).setResult(Activity.RESULT_OK, data);
                    ((Activity) context).finish();
                } else {
                    ((Activity) context).setResult(Activity.RESULT_CANCELED, data);
                    ((Activity) context).finish();
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    /**
     * Mutates the list shared with the owner, so the owner's list changes too.
     * notifyDataSetChanged then rebinds every row.
     */
    public void addTickets(List<MaptexTicket> tickets) {
        this.tickets.addAll(tickets);
        notifyDataSetChanged();
    }
}
