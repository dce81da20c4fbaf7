package ir.privavel.map.ui.tag.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ir.privavel.map.R;

/**
 * Two tabs: position 0 is the public tag list and position 1 the private one. getItem and
 * getPageTitle must keep this same order.
 */
public class TagPagerAdapter extends FragmentStatePagerAdapter {
    private Context context = null;
    final int PAGE_COUNT;

    /**
     * Constructor of the class
     */
    public TagPagerAdapter(Context context, FragmentManager fm, int page_count) {
        super(fm);
        this.context = context;
        // getCount reports this value unchanged, but only positions 0 and 1 have a fragment and a
        // title.
        this.PAGE_COUNT = page_count;
    }

    /**
     * This method will be invoked when a page is requested to create
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PublicTagListFragment();
            case 1:
                return new TagListFragment();
        }
        return null;
    }

    /**
     * Returns the number of pages
     */
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * This method returns the title of the tab according to the position.
     */

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.public_tag);
            case 1:
                return context.getString(R.string.private_tag);

        }
        return null;
    }
}
