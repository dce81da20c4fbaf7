/*
 * Ticket-creation screen contract: BaseView plus a callback fired after a non-error submission
 * reply.
 */
package ir.privavel.map.ui.ticket.create;

import ir.privavel.map.ui.abstraction.BaseView;

interface CreateTicketView extends BaseView {

    void onTicketSaved();

}
