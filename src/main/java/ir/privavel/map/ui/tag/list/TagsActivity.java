/*
 * Shows the tags screen as two tabs, public and private, over a ViewPager. The toolbar title is
 * the shaped tags string, with an up arrow that behaves like back. Both tabs are added before
 * TagPagerAdapter is built, so the adapter gets a count of two, then setupWithViewPager links tabs
 * and pages. A listener also moves the pager to the selected tab's position.
 */
package ir.privavel.map.ui.tag.list;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseActivity;
import ir.privavel.map.utils.arabic.ArabicShaper;
import ir.privavel.map.widget.MapToolbar;

public class TagsActivity extends BaseActivity {

    private ViewPager viewPager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);

        // Tool Bar
        MapToolbar toolbar = findViewById(R.id.appActionToolbar);
        setSupportActionBar(toolbar);
        // The support action bar may be null, so the up arrow and title are set only when one
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(ArabicShaper.shape(getString(R.string.tags_text)));
        }

        //  Adding Tabs
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        //  Creating public Tab
        tabLayout.addTab(tabLayout.newTab().setText(R.string.public_tag));
        //   Creating private Tab
        tabLayout.addTab(tabLayout.newTab().setText(R.string.private_tag));
        // Tabs stretch to share the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Initializing view pager
        viewPager = findViewById(R.id.pager);
        // Creating TagPagerAdapter adapter
        TagPagerAdapter pagerAdapter =
                new TagPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        // The tab count passed to the adapter was read after both tabs were added.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Selecting a tab moves the pager to the page with the same index; unselect and reselect
        // do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is treated as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
