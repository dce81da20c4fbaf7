/*
 * Tests ticket reporting: the create screen is filled and saved, and the stored tickets are then
 * read back from the local test server through the signed-in user's repository. The ticket list
 * screen is checked for status labels set directly on the server. Another path picks a ticket from
 * the home screen's drawer and confirms that the share button then sends that ticket's point.
 */
package ir.privavel.map.ui.ticket;

import static ir.privavel.map.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.privavel.map.Await;
import ir.privavel.map.FreshApp;
import ir.privavel.map.R;
import ir.privavel.map.SignedIn;
import ir.privavel.map.StartDriver;
import ir.privavel.map.model.list.MaptexTicketList;
import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.ui.ticket.create.CreateTicketActivity;
import ir.privavel.map.ui.ticket.list.ListTicketActivity;
import ir.privavel.map.utils.AppPreferences;
import ir.zallenex.sdk_services.models.MaptexTicket;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    /**
     * Kept so that tests can set ticket statuses on the server directly.
     */
    private MapServer server;
    private MapRepository repository;

    @Before
    public void setUp() throws Exception {
        server = MapServer.start();
        FreshApp.reset();
        repository = SignedIn.user("hamid");
    }

    private List<MaptexTicket> stored() {
        return ((MaptexTicketList) Await.value(repository.getTicketList())).getTickets();
    }

    private CreateTicketActivity report(String description) {
        // The default report carries a fixed point so that the stored geometry can be compared
        // with it.
        return report(description, new Intent(RuntimeEnvironment.getApplication(), CreateTicketActivity.class)
                .putExtra("LATITUDE", 35.7448).putExtra("LONGITUDE", 51.3753));
    }

    private CreateTicketActivity report(String description, Intent intent) {
        CreateTicketActivity create = Robolectric.buildActivity(CreateTicketActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.create_ticket_label_edit)).setText(description);
        // Save is pressed at once; the returned screen lets callers wait for it to finish or
        // inspect the field error.
        create.findViewById(R.id.create_ticket_save_button).performClick();
        return create;
    }

    @Test
    public void aTicketIsStoredWithItsDescriptionAndPointAndAnEmptyOneIsRefused() {
        CreateTicketActivity empty = report("");
        // An empty description leaves an error on the field instead of saving.
        assertNotNull(((EditText) empty.findViewById(R.id.create_ticket_label_edit)).getError());

        // Finishing marks a completed save, so the first stored ticket is read only afterward.
        until(report("پل تخریب شده")::isFinishing);
        MaptexTicket ticket = stored().get(0);
        assertEquals("پل تخریب شده", ticket.description);
        // Index 0 of the coordinates is the latitude and index 1 the longitude.
        assertEquals(35.7448, ticket.geometry.coordinates.get(0), 1e-9);
        assertEquals(51.3753, ticket.geometry.coordinates.get(1), 1e-9);

        until(report("تابلو افتاده", new Intent())::isFinishing); // a screen opened without a point
        assertEquals("تابلو افتاده", stored().get(1).description);
    }

    @Test
    public void aTicketChosenFromTheHomeScreenIsTheSelectedPlace() {
        until(report("چراغ خاموش")::isFinishing);
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).markFirstLaunch();
        MainActivity home = (MainActivity) StartDriver.launch();
        // The drawer action is used only after the home screen's map helper has been set.
        until(() -> home.mapHelper != null);
        ((NavigationView) home.findViewById(R.id.main_drawer_nav)).getMenu().performIdentifierAction(R.id.drawer_menu_ticket_item, 0);
        // The drawer item starts the list for a result. Robolectric connects neither side, so the
        // request is replayed into a built list screen, and that screen's result code and intent
        // are handed back to the home screen by hand.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        RecyclerView rows = rows(Robolectric.buildActivity(ListTicketActivity.class, request).setup().get(), 1);
        rows.getChildAt(0).findViewById(R.id.ticket_relativelayout).performClick();
        Activity list = (Activity) rows.getContext();
        shadowOf(home).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        home.findViewById(R.id.bottom_sheet_share_locatiion_relativeLayout).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must contain the ticket's point in the lat/lng path form, which shows
        // that the chosen ticket became the selected place.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/lat/35.7448/lng/51.3753/"));
    }

    /**
     * Waits for exactly count items, then lays the list out at 320 by 470 so rows exist and have
     * sizes.
     */
    private static RecyclerView rows(ListTicketActivity list, int count) {
        RecyclerView rows = list.findViewById(R.id.list_ticket_recyclerview);
        until(() -> rows.getAdapter().getItemCount() == count);
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 470);
        return rows;
    }

    @Test
    public void theListShowsEachTicketWithItsStatus() {
        for (String description : new String[]{"یک", "دو", "سه"}) {
            until(report(description)::isFinishing);
        }
        String user = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getUserName();
        // Positions 1 and 2 get in-progress and done while position 0 keeps the open status,
        // matching the expected labels by creation order.
        server.setTicketStatus(user, 1, "inprogress");
        server.setTicketStatus(user, 2, "done");
        ListTicketActivity list = Robolectric.buildActivity(ListTicketActivity.class).setup().get();
        RecyclerView rows = rows(list, 3);
        String[] expected = {list.getString(R.string.ticket_status_open), list.getString(R.string.ticket_status_inprogress),
                list.getString(R.string.ticket_status_done)};
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.ticket_list_item_status_textView)).getText().toString());
            assertTrue(row.findViewById(R.id.ticket_relativelayout).getHeight() > 0); // a finger can tap the row
        }
    }
}
