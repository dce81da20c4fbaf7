/*
 * Wraps a list of tickets as a MaptexEntity so it can pass as an entity result, keeping the list
 * it is given.
 */
package ir.privavel.map.model.list;

import ir.zallenex.sdk_services.models.MaptexTicket;
import ir.zallenex.sdk_services.models.base.MaptexEntity;

import java.util.List;

public class MaptexTicketList extends MaptexEntity {

    private final List<MaptexTicket> tickets;

    public MaptexTicketList(List<MaptexTicket> tickets) {
        this.tickets = tickets;
    }

    public List<MaptexTicket> getTickets() {
        return tickets;
    }
}
