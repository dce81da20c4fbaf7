/*
 * Lists saved offline map regions so the user can pick one. initialize sets up the toolbar,
 * messages and list, and then requests regions asynchronously. The reply arrives in onList, which
 * keeps only regions whose metadata contains the substring Mapir and hands them to
 * OfflineRegionAdapter, or in onError. The adapter gets this activity as both context and finish
 * listener.
 */
package ir.privavel.map.ui.offline;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import ir.privavel.map.R;
import ir.zallenex.sdk_services.URLHelper;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.OnFinishListener;
import ir.privavel.map.utils.arabic.ArabicShaper;
import ir.privavel.map.widget.MapToolbar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ListOfflineActivity extends AppCompatActivity implements LifecycleOwner,
        OfflineManager.ListOfflineRegionsCallback,
        OnFinishListener {

    /**
     * Created in initialize before listOfflineRegions is called, so it exists by the time onError
     * can fire.
     */
    private MessageHelper toastHelper = null;
    private OfflineManager offlineManager;
    private RecyclerView recyclerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_offline);
        /*
        initialize this activity only after setting the contentView
         */
        initialize();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initialize is routed to onBackPressed, so both paths return the
        // same result code.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        /*
        setting the back-pressed result code without any parameter
         */
        setResult(URLHelper.BACK_PRESSED_RESULT_CODE, new Intent());
        finish();
    }

    @Override
    public void onList(OfflineRegion[] offlineRegions) {
        // A null or empty array leaves the recycler view without an adapter, so the screen shows
        // an empty list.
        if (offlineRegions != null && offlineRegions.length > 0) {
            List<OfflineRegion> regions = new ArrayList<>();
            for (OfflineRegion region : offlineRegions) {
                try {
                    String metadata = new String(region.getMetadata(), "UTF-8");
                    // Example: metadata decoding to {"name":"A"} lacks the substring Mapir and is
                    // skipped, while metadata containing Mapir is listed.
                    if (metadata.contains("Mapir")) {
                        regions.add(region);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            // This activity is passed twice: as the Context the adapter inflates rows with and
            // casts to Activity, and as the OnFinishListener it calls on a pick.
            RecyclerView.Adapter adapter =
                    new OfflineRegionAdapter(ListOfflineActivity.this, regions, ListOfflineActivity.this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onError(String error) {
        toastHelper.show(error, MessageType.ERROR, Toast.LENGTH_SHORT);
    }

    public void initialize() {
        this.setSupportActionBar((MapToolbar) findViewById(R.id.appActionToolbar));
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setTitle(
                    ArabicShaper.shape(this.getString(R.string.offline_list_actionbar_title))
            );
        }

        toastHelper = new MessageHelper(this);
        // The layout manager must be in place before onList attaches an adapter, so this runs
        // before regions are requested.
        initRecyclerView();
        offlineManager = OfflineManager.getInstance(getApplicationContext());
        offlineManager.listOfflineRegions(this);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.list_offline_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ListOfflineActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onFinish() {
        // The adapter calls this just before it finishes the activity, and it drops the
        // OfflineManager reference.
        offlineManager = null;
    }


}
