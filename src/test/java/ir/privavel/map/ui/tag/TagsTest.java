/*
 * Exercises the tag list screen, its public and own tabs, and the actions on a row, against the
 * local test server. Tags and photos are seeded through the repositories of other signed-in users
 * before the screen opens. The list helper then waits for a tab's fragment to show items and lays
 * its RecyclerView out at 320 by 470, so rows have real sizes for clicks and size checks. Outcomes
 * are confirmed on the server through the repository, or through the intents and results the
 * screen records.
 */
package ir.privavel.map.ui.tag;

import static ir.privavel.map.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.privavel.map.Await;
import ir.privavel.map.FreshApp;
import ir.privavel.map.R;
import ir.privavel.map.SignedIn;
import ir.privavel.map.model.list.MaptexBookmarkList;
import ir.privavel.map.model.list.MaptexMediaList;
import ir.privavel.map.model.list.MaptexTagList;
import ir.privavel.map.model.list.MaptexTicketList;
import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.tag.list.TagListFragment;
import ir.privavel.map.ui.tag.list.PublicTagListFragment;
import ir.privavel.map.ui.tag.list.TagsActivity;
import ir.privavel.map.ui.tag.list.gallary.GallaryActivity;
import ir.zallenex.sdk_services.models.MaptexGeometry;
import ir.zallenex.sdk_services.models.MaptexTag;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    /**
     * Assigned in each test to the user whose server data is checked afterward; other users are
     * signed in earlier only to seed shared tags.
     */
    private MapRepository repository;
    private TagsActivity tags;

    @Before
    public void setUp() throws Exception {
        MapServer.start();
        FreshApp.reset();
    }

    /**
     * Builds an unsaved tag whose description repeats the title, with a Point geometry holding
     * latitude then longitude and an empty mutable media id list so tests can append photos.
     */
    static MaptexTag tag(String title, boolean isPublic, double latitude, double longitude) {
        MaptexTag tag = new MaptexTag();
        tag.title = title;
        tag.description = title;
        tag.isPublic = isPublic;
        tag.geometry = new MaptexGeometry();
        tag.geometry.type = "Point";
        tag.geometry.coordinates = new ArrayList<>(Arrays.asList(latitude, longitude));
        tag.mediaIDs = new ArrayList<>();
        return tag;
    }

    /** Uploads a photo of the given width as the user, and returns its media id. */
    private static String photo(MapRepository user, int width) throws Exception {
        // The upload takes file paths, so the photo is written as a real JPEG file; only the width
        // varies, which lets tests tell photos apart by width.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return ((MaptexMediaList) Await.value(user.uploadMediasByPath(Collections.singletonList(photo.getPath()))))
                .getMaptexMedias().get(0).id;
    }

    private void open() {
        tags = Robolectric.buildActivity(TagsActivity.class).setup().get();
    }

    private RecyclerView list(int tab) {
        ((ViewPager) tags.findViewById(R.id.pager)).setCurrentItem(tab);
        // Tab 0 hosts the public list fragment; any other index is treated as the own list.
        Class<?> page = tab == 0 ? PublicTagListFragment.class : TagListFragment.class;
        RecyclerView[] found = new RecyclerView[1];
        // The pager creates its fragments lazily, so the search repeats until the matching
        // fragment has a view and its adapter holds at least one item; this helper therefore suits
        // only tabs that have tags.
        until(() -> {
            for (Fragment fragment : tags.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment.getView().findViewById(R.id.tagListRecyclerView);
                }
            }
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() > 0;
        });
        // Measuring and laying out at an exact 320 by 470 gives rows real bounds, so getChildAt
        // returns views and their widths and heights are nonzero.
        found[0].measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        found[0].layout(0, 0, 320, 470);
        return found[0];
    }

    @Test
    public void publicAndOwnTabsListTheServersTagsAndPageOnScrolling() throws Exception {
        MapRepository other = SignedIn.user("arash");
        // Twelve public tags from another user are more than the ten the first page is expected to
        // hold.
        for (int i = 0; i < 12; i++) {
            Await.value(other.createOrModifyTag(tag("نانوایی " + i, true, 35.70, 51.40)));
        }
        repository = SignedIn.user("babak");
        Await.value(repository.createOrModifyTag(tag("دفتر", false, 35.71, 51.41)));
        open();
        RecyclerView publicTags = list(0);
        assertEquals(10, publicTags.getAdapter().getItemCount());
        // The size of the page at offset 10 is asked of the server directly, so the total expected
        // after scrolling comes from the server rather than a fixed number.
        int more = ((MaptexTagList) Await.value(repository.getTagList(10))).getTags().size();
        // Scrolling far past the last row makes the list load its next page.
        publicTags.scrollBy(0, 100000);
        until(() -> publicTags.getAdapter().getItemCount() == 10 + more);
        // The own tab shows only this user's single private tag and none of the other user's
        // public ones.
        assertEquals(1, list(1).getAdapter().getItemCount());
    }

    /**
     * Depth-first search for the first ListView in a view tree, returning null when there is none;
     * it is used to reach the popup menu's list.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void ownTagIsDeletedOnTheServer() throws Exception {
        repository = SignedIn.user("bahar");
        Await.value(repository.createOrModifyTag(tag("انبار", false, 35.70, 51.40)));
        open();
        RecyclerView own = list(1);
        // The overflow button must have a height, or a finger could not reach it.
        assertTrue(own.getChildAt(0).findViewById(R.id.tagOverflowListView).getHeight() > 0);
        own.getChildAt(0).findViewById(R.id.tagOverflowListView).performClick();
        // The popup menu is added as a window of its own, so the view most recently added to the
        // window manager is searched for its list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(tags.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView menu = firstList(windows.get(windows.size() - 1));
        // The first menu item is taken as delete, and the test then waits until the server's own
        // list is empty.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        until(() -> ((MaptexTagList) Await.value(repository.getOwnTagList(0))).getTags().isEmpty());
    }

    /** Fingers on a horizontal line, at the given x. */
    private static MotionEvent touch(int action, float... x) {
        // Pointer ids equal their index, and all fingers share y 200, so only horizontal spacing
        // changes between events.
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[x.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[x.length];
        for (int i = 0; i < x.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x[i];
            at[i].y = 200;
        }
        // Down and event times are 0, precision is 1 on both axes, and meta state, button state,
        // device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, x.length, pointers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the horizontal scale entry out of the nine values of the 3 by 3 matrix.
     */
    private static float scale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void anotherUsersTagsMediaOpensAndTheTagIsBookmarkedAndReported() throws Exception {
        MapRepository other = SignedIn.user("dariush");
        MaptexTag shared = tag("کتابفروشی", true, 35.7005, 51.4202);
        // The photo is uploaded by another user, so the viewing user sees a foreign public tag
        // with one media item.
        shared.mediaIDs.add(photo(other, 40));
        Await.value(other.createOrModifyTag(shared));

        repository = SignedIn.user("elham");
        open();
        View row = list(0).getChildAt(0);
        for (int tappable : new int[]{R.id.contentLayout, R.id.locationImageView, R.id.shareImageView, R.id.reportImageView,
                R.id.bookmarkImageView, R.id.mapImageView}) {
            // Each tappable view must have a nonzero width and height after layout.
            assertTrue(row.findViewById(tappable).getWidth() > 0 && row.findViewById(tappable).getHeight() > 0);
        }
        // a reported tag leaves the list, so the row is used for the rest first
        row.findViewById(R.id.contentLayout).performClick();
        // Robolectric records started activities without launching them, so the gallery intent is
        // replayed into a built GallaryActivity.
        Intent gallery = shadowOf(tags).getNextStartedActivity();
        GallaryActivity media = Robolectric.buildActivity(GallaryActivity.class, gallery).setup().get();
        ViewPager pages = media.findViewById(R.id.fullScreenViewPager);
        until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        until(() -> media.findViewById(R.id.imgDisplay) != null && ((ImageView) media.findViewById(R.id.imgDisplay)).getDrawable() != null);
        ImageView shown = media.findViewById(R.id.imgDisplay);
        float fitted = scale(shown.getImageMatrix());
        shown.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160));
        // The second finger goes down as pointer index 1, shifted into the action's index bits.
        // The fingers start 200 px apart, and each later move widens the span by half again, to
        // 300 and then 450.
        shown.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 260));
        shown.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 310));
        shown.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -65, 385));
        assertEquals(fitted * 1.5f, scale(shown.getImageMatrix()), 0.01f); // a pinch zooms from the fitted photo

        row.findViewById(R.id.bookmarkImageView).performClick();
        // The bookmark is confirmed only once the server lists exactly one bookmark for this user.
        until(() -> ((MaptexBookmarkList) Await.value(repository.getBookmarkList(0))).getBookmarks().size() == 1);

        row.findViewById(R.id.shareImageView).performClick();
        System.gc(); // the image loader holds what it loads into only weakly
        until(() -> shadowOf(tags).peekNextStartedActivity() != null);
        // Sharing goes through a chooser, whose wrapped intent must carry a stream extra for the
        // image.
        Intent share = shadowOf(tags).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.reportImageView).performClick();
        // Reporting must be confirmed in a dialog; the resulting ticket's description is expected
        // to start with "tag:".
        ShadowDialog.getLatestDialog().findViewById(R.id.dialougeYesButton).performClick();
        until(() -> ((MaptexTicketList) Await.value(repository.getTicketList())).getTickets().size() == 1);
        assertTrue(((MaptexTicketList) Await.value(repository.getTicketList())).getTickets().get(0).description.startsWith("tag:"));
    }

    @Test
    public void aPublicTagWithFourPhotosAndNoPointShowsEachPhoto() throws Exception {
        MapRepository other = SignedIn.user("kian");
        MaptexTag shared = tag("بازار", true, 0, 0);
        // The geometry is removed so the row has to cope with a tag that has no point.
        shared.geometry = null;
        // Widths 41 to 44 give four distinguishable photos, so the fourth image view is checked
        // for the 44-pixel one.
        for (int width = 41; width <= 44; width++) {
            shared.mediaIDs.add(photo(other, width));
        }
        Await.value(other.createOrModifyTag(shared));
        repository = SignedIn.user("laleh");
        open();
        ImageView fourth = list(0).getChildAt(0).findViewById(R.id.fourImageView);
        until(() -> fourth.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) fourth.getDrawable()).getBitmap().getWidth() == 44);
    }

    @Test
    public void theOwnTabListsTheLastChangedTagFirst() throws Exception {
        repository = SignedIn.user("mina");
        Await.value(repository.createOrModifyTag(tag("انبار", false, 35.70, 51.40)));
        Await.value(repository.createOrModifyTag(tag("دفتر", false, 35.71, 51.41)));
        // The second entry of the own list is renamed and saved again; the assertion below expects
        // it in the first row, so ordering follows the most recent change.
        MaptexTag changed = ((MaptexTagList) Await.value(repository.getOwnTagList(0))).getTags().get(1);
        changed.title = "انبار نو";
        Await.value(repository.createOrModifyTag(changed));
        open();
        assertEquals("انبار نو", ((TextView) list(1).getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void showingATagOnTheMapReturnsItsPoint() throws Exception {
        repository = SignedIn.user("farhad");
        Await.value(repository.createOrModifyTag(tag("پارک", true, 35.7005, 51.4202)));
        open();
        // The map button ends the screen with RESULT_OK and the point in LATITUDE and LONGITUDE
        // extras, the same keys the tag screen is opened with.
        list(0).getChildAt(0).findViewById(R.id.mapImageView).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
        assertEquals(35.7005, shadowOf(tags).getResultIntent().getDoubleExtra("LATITUDE", 0), 1e-9);
        assertEquals(51.4202, shadowOf(tags).getResultIntent().getDoubleExtra("LONGITUDE", 0), 1e-9);
    }
}
