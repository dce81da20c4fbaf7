/*
 * Collects a ticket from the user and hands it to CreateTicketPresenter for submission. The save
 * button runs submitTicket. That method builds the description from the chosen radio label and the
 * text field, adds a Point geometry when the launching intent carries LATITUDE, and passes the
 * ticket on. The presenter drives progress and messages through this view and calls onTicketSaved
 * on a non-error reply. Leaving the screen by back, up or after saving hides the keyboard,
 * finishes this activity and starts MainActivity.
 */
package ir.privavel.map.ui.ticket.create;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import ir.zallenex.sdk_services.models.MaptexGeometry;
import ir.zallenex.sdk_services.models.MaptexTicket;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseActivity;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.EditTextValidator;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.utils.arabic.ArabicShaper;
import ir.privavel.map.widget.MapButton;
import ir.privavel.map.widget.MapEditText;
import ir.privavel.map.widget.MapRadioButton;
import ir.privavel.map.widget.MapToolbar;

import java.util.ArrayList;

public class CreateTicketActivity extends BaseActivity implements LifecycleOwner, View.OnClickListener, CreateTicketView {

    /**
     * Created in initViews; submitTicket relies on it being set before the save button can be
     * clicked.
     */
    private CreateTicketPresenter presenter = null;
    private ProgressHelper progressHelper = null;
    private AppPreferences preferences = null;
    private MessageHelper toastHelper = null;
    private MapEditText labelEdit = null;
    private RadioGroup typeGroup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_ticket);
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

    /**
     * Back finishes this screen and then explicitly starts MainActivity, instead of only returning
     * to the previous screen.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before pausing so it does not stay open over the next screen.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Only the save button is handled here. Clicks from the text field and the radio group
        // also reach this listener but fall through.
        switch (view.getId()) {
            case R.id.create_ticket_save_button:
                hideKeyboard();
                submitTicket();
                break;
        }
    }

    /**
     * Saving reuses the back path, so a saved ticket takes the user to MainActivity.
     */
    @Override
    public void onTicketSaved() {
        onBackPressed();
    }

    /**
     * With a labelled option chosen, the description becomes "label : text"; for example, label
     * "Road" and text "closed" give "Road : closed", and the text may be empty. With no selection,
     * or with the none option, the text must pass the not-empty check or the method returns
     * without sending anything.
     */
    public void submitTicket() {
        MaptexTicket ticket = new MaptexTicket();
        String selectedLabel = null;
        // -1 is the RadioGroup value meaning no button is checked.
        if (typeGroup.getCheckedRadioButtonId() != -1) {
            MapRadioButton selectedRadioButton = findViewById(typeGroup.getCheckedRadioButtonId());
            selectedLabel = selectedRadioButton.getText().toString();
            // the "none" option adds no prefix to the description
            if (selectedLabel.equals("\u0647\u06cc\u0686\u06a9\u062f\u0627\u0645"))
                selectedLabel = null;
        }
        if (selectedLabel != null) {
            ticket.description = selectedLabel + " : " + labelEdit.getText().toString();
        } else if (EditTextValidator.validateNotEmpty(labelEdit, getString(R.string.field_empty_error))) {
            ticket.description = labelEdit.getText().toString();
        } else {
            return;
        }
        // Only the presence of LATITUDE is checked; LONGITUDE falls back to 0 if it is missing.
        // Latitude is stored first and longitude second, the order the presenter and the list
        // adapter read back by index 0 and 1.
        if (getIntent().hasExtra("LATITUDE")) {
            ticket.geometry = new MaptexGeometry();
            ticket.geometry.coordinates = new ArrayList<>();

            ticket.geometry.coordinates.add(getIntent().getDoubleExtra("LATITUDE", 0));
            ticket.geometry.coordinates.add(getIntent().getDoubleExtra("LONGITUDE", 0));
            ticket.geometry.type = "Point";
        }
        presenter.submitTicket(ticket);
    }


    /**
     * Must run after setContentView, since every lookup here reads the inflated layout. It also
     * creates the presenter that submitTicket uses.
     */
    public void initViews() {
        ProgressBar progress = findViewById(R.id.appDarkProgressBar);
        progressHelper = new ProgressHelper(this, progress);
        toastHelper = new MessageHelper(getViewContext());

        presenter = new CreateTicketPresenter(this);
        MapToolbar toolBar = (MapToolbar) findViewById(R.id.appActionToolbar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(ArabicShaper.shape(getString(R.string.main_create_tiket_txt)));
        }
        labelEdit = findViewById(R.id.create_ticket_label_edit);
        labelEdit.setOnClickListener(this);
        MapButton createTicket = findViewById(R.id.create_ticket_save_button);
        createTicket.setOnClickListener(this);
        preferences = AppPreferences.getInstance(this);

        typeGroup = findViewById(R.id.create_ticket_radioGroup);
        typeGroup.setOnClickListener(this);


    }

    /**
     * Delegates to ProgressHelper so the presenter can show the dark progress bar while the
     * request is in flight.
     */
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
    public Context getViewContext() {
        return this;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
