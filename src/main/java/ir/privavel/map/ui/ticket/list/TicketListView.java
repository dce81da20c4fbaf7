/*
 * Ticket-list screen contract: BaseView plus a method that receives loaded tickets for display.
 */
package ir.privavel.map.ui.ticket.list;

import ir.zallenex.sdk_services.models.MaptexTicket;
import ir.privavel.map.ui.abstraction.BaseView;

import java.util.List;

interface TicketListView extends BaseView {

    void showTickets(List<MaptexTicket> tickets);

}
