/*
 * Shows an about screen whose header text combines a localized title with the installed version
 * name, inside a collapsing toolbar. onCreate inflates the layout before initViews runs, because
 * every findViewById lookup depends on that layout. The real screen title appears in the toolbar
 * only while the app bar is fully collapsed. An offset listener with its own small state switches
 * that title on and off. The up arrow, back and pause all end in BaseActivity.hideKeyboard.
 */
package ir.privavel.map.ui.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.support.design.widget.AppBarLayout;
import android.view.MenuItem;

import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseActivity;
import ir.privavel.map.widget.MapCollapsingToolbarLayout;
import ir.privavel.map.widget.MapTextView;
import ir.privavel.map.widget.MapToolbar;

public class AboutActivity extends BaseActivity {

    /**
     * Header text view, assigned in initViews.
     */
    MapTextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and is handled exactly like the back
        // key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The super call already hides the keyboard before it decides whether to finish, and this
        // repeats it afterwards.
        hideKeyboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    private void initViews() {
        setSupportActionBar((MapToolbar) findViewById(R.id.toolbar));
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // An empty title keeps the action bar from drawing the activity label over the
            // collapsing header.
            this.getSupportActionBar().setTitle("");
        }
        initCollapsingToolbar();
        titleView = (MapTextView) findViewById(R.id.tvTitle);

        // When the package lookup fails, the header falls back to the bare title, e.g. "<title>
        // 1.2.0" becomes "<title>".
        try {
            String versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            titleView.setText(getString(R.string.info_title) + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            titleView.setText(getString(R.string.info_title));
        }
    }

    private void initCollapsingToolbar() {

        final MapCollapsingToolbarLayout toolbarLayout = (MapCollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // Starts with a blank title so nothing shows while expanded, and the listener below sets
        // the real title once the bar is collapsed.
        toolbarLayout.setTitle(" ");

        final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.app_bar);
        appBar.setExpanded(true);

        // hiding & showing the title when toolbar expanded & collapsed
        toolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        toolbarLayout.setCollapsedTitleGravity(Gravity.LEFT);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // -1 means the range has not been read yet, so it is read on the first callback
                // and then kept without being refreshed.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to -scrollRange when collapsed, e.g. a
                // range of 300 and an offset of -300 sum to 0 and the title appears. isShow makes
                // the blank title get set only once, on leaving the collapsed state, instead of on
                // every offset change.
                if (scrollRange + verticalOffset == 0) {
                    toolbarLayout.setTitle(getString(R.string.about_us_title));
                    isShow = true;
                } else if (isShow) {
                    toolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }


}
