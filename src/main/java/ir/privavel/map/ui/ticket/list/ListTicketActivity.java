/*
 * Shows the user's tickets and returns a selected ticket's position to the screen that started it.
 * initViews sets up the toolbar and builds the adapter over a list this activity owns. It then
 * creates TicketListPresenter and asks it to load, and loaded tickets are appended through
 * showTickets. Tapping an item finishes with a result set by the adapter. Back or up finishes with
 * URLHelper.BACK_PRESSED_RESULT_CODE.
 */
package ir.privavel.map.ui.ticket.list;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import ir.zallenex.sdk_services.models.MaptexTicket;
import ir.privavel.map.R;
import ir.zallenex.sdk_services.URLHelper;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.utils.arabic.ArabicShaper;
import ir.privavel.map.widget.MapToolbar;

import java.util.ArrayList;
import java.util.List;

public class ListTicketActivity extends AppCompatActivity implements LifecycleOwner, TicketListView {

    private ProgressHelper progressHelper = null;
    private TicketListPresenter presenter = null;
    private TicketListAdapter adapter = null;
    private MessageHelper toastHelper = null;
    private LinearLayoutManager layoutManager;
    /**
     * This same list object is handed to the adapter, which appends to it, so it grows with every
     * showTickets call.
     */
    private List<MaptexTicket> tickets;
    private RecyclerView recyclerView = null;
    private ImageView emptyImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_ticket);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The caller can tell a back press from a ticket selection by this result code; the intent
        // carries no extras.
        setResult(URLHelper.BACK_PRESSED_RESULT_CODE, new Intent());
        finish();
    }

    /**
     * Appends to the adapter's list instead of replacing it, so each delivery adds to what is
     * already shown.
     */
    @Override
    public void showTickets(List<MaptexTicket> tickets) {
        adapter.addTickets(tickets);

    }

    public void initViews() {
        ProgressBar progress = findViewById(R.id.appDarkProgressBar);
        progressHelper = new ProgressHelper(this, progress);
        MapToolbar toolBar = (MapToolbar) findViewById(R.id.appActionToolbar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(ArabicShaper.shape(getString(R.string.list_ticket_actionbar_title)));

        }
        toastHelper = new MessageHelper(getViewContext());
        // Must exist before setupRecycler, which passes it to the adapter.
        tickets = new ArrayList<>();
        setupRecycler();

        // The presenter needs this activity as its view, and loading starts only after the adapter
        // exists to receive showTickets.
        presenter = new TicketListPresenter(this);

        recyclerView = findViewById(R.id.list_ticket_recyclerview);
        emptyImage = findViewById(R.id.not_exit_ticket_imageview);
        presenter.loadTickets();
    }

    @Override
    public void showProgress() {
        progressHelper.show();
    }

    @Override
    public void hideProgress() {
        progressHelper.hide();
    }

    @Override
    public void showMessage(String message, MessageType messageType) {
        toastHelper.show(message, messageType, Toast.LENGTH_SHORT);
    }

    @Override
    public void hideKeyboard() {

    }

    private void setupRecycler() {
        recyclerView = findViewById(R.id.list_ticket_recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TicketListAdapter(this, tickets);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The presenter uses this context for string lookups and the connectivity check.
     */
    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

}
