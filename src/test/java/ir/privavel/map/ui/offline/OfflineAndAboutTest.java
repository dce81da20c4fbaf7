/*
 * Tests the offline region flow across the home screen and ListOfflineActivity, plus the about
 * screen's title. regions() counts the regions the offline manager stores, so the download test
 * compares against the count it saw first instead of assuming none. The region is downloaded
 * through the home screen's offline button and naming dialog, found in the list started from the
 * drawer, and deleted from its row.
 */
package ir.privavel.map.ui.offline;

import static ir.privavel.map.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import ir.privavel.map.Await;
import ir.privavel.map.FreshApp;
import ir.privavel.map.R;
import ir.privavel.map.StartDriver;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.about.AboutActivity;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.utils.AppPreferences;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineAndAboutTest {

    @Before
    public void setUp() throws Exception {
        MapServer.start();
        FreshApp.reset();
    }

    private static int regions() {
        // The count comes back through a callback: onList stores the array and Await.value waits
        // until it is set.
        AtomicReference<OfflineRegion[]> listed = new AtomicReference<>();
        OfflineManager.getInstance(RuntimeEnvironment.getApplication()).listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                listed.set(offlineRegions);
            }

            @Override
            public void onError(String error) {
            }
        });
        return Await.value(listed).length;
    }

    @Test
    public void aRegionDownloadedFromTheHomeScreenIsListedAndDeleted() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).markFirstLaunch();
        MainActivity home = (MainActivity) StartDriver.launch();
        until(() -> home.mapHelper != null);
        // Taking the count first means the test holds for whatever number of regions already
        // exists.
        int before = regions();
        home.findViewById(R.id.offline_map_fab).performClick();
        home.findViewById(R.id.offline_map_fab).performClick();
        // After the second tap, the naming dialog is the latest dialog shown.
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.dialogEditText)).setText("مرکز تهران");
        naming.findViewById(R.id.offlineMapDialogDownloadButton).performClick();
        // The completion toast marks the end of the download.
        until(() -> Await.toast().equals(home.getString(R.string.download_offline_complete)));

        ((NavigationView) home.findViewById(R.id.main_drawer_nav)).getMenu().performIdentifierAction(R.id.drawer_menu_offline, 0);
        // The drawer item starts the list for a result, and Robolectric only records that start,
        // so the activity is built from the captured intent.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        ListOfflineActivity list = Robolectric.buildActivity(ListOfflineActivity.class, request).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_offline_recyclerview);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == before + 1);
        // The RecyclerView is measured and laid out at 320 by 470 px so that it has child rows;
        // getChildAt(before) takes the row after the existing ones, where the new region is
        // listed.
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 470);
        View row = rows.getChildAt(before);
        assertEquals("مرکز تهران", ((TextView) row.findViewById(R.id.offline_list_item_textView)).getText().toString());
        for (int tappable : new int[]{R.id.offline_list_item_relativelayout, R.id.offline_list_item_delete}) {
            // Both tap targets must have a size, not merely exist.
            assertTrue(row.findViewById(tappable).getWidth() > 0 && row.findViewById(tappable).getHeight() > 0);
        }
        row.findViewById(R.id.offline_list_item_delete).performClick();
        until(() -> regions() == before);
    }

    @Test
    public void aboutShowsTheInstalledVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The title joins info_title with the version name, 1.0.
        assertEquals(about.getString(R.string.info_title) + " 1.0", ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
    }
}
