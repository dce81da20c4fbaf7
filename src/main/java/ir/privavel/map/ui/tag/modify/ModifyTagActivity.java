/*
 * Hosts the tag-creation form. It reads the optional "type" extra from the launching intent and
 * installs the toolbar with an up arrow. It then adds either the public-place fragment (when type
 * is "addPlace") or the regular tag fragment, passing the intent's LATITUDE and LONGITUDE. The
 * title is shaped with ArabicShaper before display. The soft keyboard is toggled once the form is
 * added. The progress and message callbacks required by the view contract do nothing here.
 */
package ir.privavel.map.ui.tag.modify;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseActivity;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.arabic.ArabicShaper;
import ir.privavel.map.widget.MapToolbar;

public class ModifyTagActivity extends BaseActivity implements ModifyTagView {

    /**
     * Holds the intent's "type" extra; it stays null when the extra is absent.
     */
    private String tagType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_tag);
        if (getIntent().hasExtra("type")) {
            tagType = getIntent().getStringExtra("type");
        }
        // The form is built right after the layout is set, because the toolbar and the content
        // container come from that layout.
        showTagForm();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public void showTagForm() {
        if (getIntent().hasExtra("type")) {
            tagType = getIntent().getStringExtra("type");
        }
        MapToolbar toolBar = (MapToolbar) findViewById(R.id.appActionToolbar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Only the exact value "addPlace" selects the public-place fragment and its title. Any
        // other value selects the regular tag form.
        if (tagType.equals("addPlace")) {
            // Coordinates default to 0 when the intent lacks them, so the fragment always receives
            // a position.
            addFragment(R.id.content,
                    CreatePublicTagFragment.newInstance(getIntent().getDoubleExtra("LATITUDE", 0), getIntent().getDoubleExtra("LONGITUDE", 0)));
            getSupportActionBar().setTitle(ArabicShaper.shape(getString(R.string.create_my_job_tag)));
        } else {
            addFragment(R.id.content,
                    CreateTagFragment.newInstance(getIntent().getDoubleExtra("LATITUDE", 0), getIntent().getDoubleExtra("LONGITUDE", 0)));
            getSupportActionBar().setTitle(ArabicShaper.shape(getString(R.string.create_tag)));
        }
        showKeyboard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves exactly like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty, so the presenter-facing progress and message calls have no visible effect on this
     * screen.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showMessage(String message, MessageType messageType) {

    }

    /**
     * toggleSoftInput flips the keyboard's visibility rather than only showing it. SHOW_FORCED
     * keeps the keyboard up until it is explicitly hidden.
     */
    private void showKeyboard() {
        InputMethodManager provider = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        provider.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * The activity itself is the lifecycle owner, so any LiveData observed through this view stops
     * delivering when the activity stops.
     */
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
