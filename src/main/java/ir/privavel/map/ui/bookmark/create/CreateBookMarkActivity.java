/*
 * Screen for naming and saving a bookmark. A position can be passed in through the LATITUDE and
 * LONGITUDE intent extras, and TITLE prefills the name. Saving builds a MaptexBookmark and hands
 * it to CreateBookmarkPresenter, which calls onBookmarkSaved when the server accepts it. Back, the
 * toolbar home button and a successful save all end in onBackPressed, which finishes this activity
 * and opens MainActivity.
 */
package ir.privavel.map.ui.bookmark.create;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import ir.zallenex.sdk_services.models.MaptexBookmark;
import ir.zallenex.sdk_services.models.MaptexGeometry;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseActivity;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.utils.EditTextValidator;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.utils.arabic.ArabicShaper;
import ir.privavel.map.widget.MapButton;
import ir.privavel.map.widget.MapEditText;
import ir.privavel.map.widget.MapToolbar;

import java.util.ArrayList;

public class CreateBookMarkActivity extends BaseActivity implements View.OnClickListener, CreateBookmarkView {

    private CreateBookmarkPresenter presenter = null;
    private ProgressHelper progressHelper = null;
    private MessageHelper messenger = null;
    private MapEditText titleEditText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bookmark_save_button:{
                hideKeyboard();
                saveBookmark();
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar up arrow takes the same path as the back key.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:{
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Instead of returning to the caller, this finishes the activity and starts a new
        // MainActivity, hiding the keyboard on the way.
        finish();
        hideKeyboard();
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    /**
     * Nothing is sent when the title is empty; the validator is given the error text for that
     * case.
     */
    public void saveBookmark() {
        MaptexBookmark requestBody = new MaptexBookmark();
        MaptexGeometry geometry;
        boolean valid = EditTextValidator.
                validateNotEmpty(titleEditText, getString(R.string.field_empty_error));
        if (valid) {
            requestBody.title = titleEditText.getText().toString();
            // Geometry is attached only when a LATITUDE extra exists, and a missing LONGITUDE then
            // reads as 0. Latitude is stored first, so extras 35.7 and 51.4 give coordinates
            // [35.7, 51.4] with type Point.
            if(getIntent().hasExtra("LATITUDE")){
                geometry= new MaptexGeometry();
                geometry.coordinates=new ArrayList<>();
                geometry.coordinates.add(getIntent().getDoubleExtra("LATITUDE",0));
                geometry.coordinates.add(getIntent().getDoubleExtra("LONGITUDE",0));
                geometry.type="Point";
                requestBody.geom=geometry;
            }
            presenter.createBookmark(requestBody);
        }
    }

    @Override
    public void onBookmarkSaved() {
        onBackPressed();
    }

    /**
     * The presenter, messenger and progress helper are created before the save button is wired, so
     * a click always finds them. The toolbar title is passed through ArabicShaper before it is
     * shown.
     */
    public void initViews() {
        presenter = new CreateBookmarkPresenter(this);
        messenger = new MessageHelper(this);
        ProgressBar progressBar = findViewById(R.id.appDarkProgressBar);
        progressHelper = new ProgressHelper(this, progressBar);

        MapToolbar toolbar = findViewById(R.id.appActionToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(ArabicShaper.shape(getString(R.string.create_book_mark_text)));
        }

        titleEditText = findViewById(R.id.bookmark_label_edit);
        // TITLE is optional; without it the field starts empty.
        if(getIntent().hasExtra("TITLE")){
            titleEditText.setText(getIntent().getStringExtra("TITLE"));
        }
        MapButton saveButton = findViewById(R.id.bookmark_save_button);
        saveButton.setOnClickListener(this);
        showKeyboard();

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
    public void showMessage(String message, MessageType type) {
        messenger.show(message, type, Toast.LENGTH_SHORT);
    }
    /**
     * SHOW_FORCED keeps the soft keyboard open for the title field until it is hidden explicitly.
     * The pause, save and back paths all hide it.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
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
