/*
 * Shows offline regions as rows with a name, a tap action and a delete icon. The name is read from
 * the name field of the region's UTF-8 JSON metadata. A tap sends the region's corner coordinates
 * back as the hosting activity's result. A delete removes the region through the offline SDK and
 * then from the list.
 */
package ir.privavel.map.ui.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mapbox.mapboxsdk.offline.OfflineRegion;

import ir.privavel.map.R;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.OnFinishListener;
import ir.privavel.map.widget.MapTextView;

import java.util.List;

import org.json.JSONObject;

public class OfflineRegionAdapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity, since returnSelectedRegion casts it. Any other Context makes a row tap
     * throw ClassCastException.
     */
    private final Context context;
    /**
     * The caller's list is kept and shrunk in place by deletes, so the caller sees the same
     * removals.
     */
    private List<OfflineRegion> regions;
    private OnFinishListener listener;

    public OfflineRegionAdapter(Context context,
                                List<OfflineRegion> regions,
                                OnFinishListener listener) {
        this.context = context;
        this.regions = regions;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_offline_layout, parent, false);
        return new OfflineRegionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OfflineRegionViewHolder offlineRegionViewHolder = (OfflineRegionViewHolder) holder;
        /*
        each item shows the name of the OfflineRegion and a delete button image view;
        regions without metadata are left unbound
         */
        OfflineRegion offlineRegion = regions.get(position);
        // Holders skipped by this check keep whatever name and listeners a recycled holder carried
        // before.
        if (offlineRegion.getMetadata() != null && offlineRegion.getMetadata().length > 0) {
            try {
                // Any decode or JSON failure is caught below. The row then shows no new name but
                // still gets both click listeners.
                JSONObject jsonObject = new JSONObject(new String(offlineRegion.getMetadata(), "UTF-8"));
                // Example: metadata {"name":"Home"} shows Home, while JSON without a name key
                // leaves the text view unchanged.
                if (jsonObject.has("name")) {
                    offlineRegionViewHolder.nameView.setText(jsonObject.getString("name"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            offlineRegionViewHolder.itemLayout.setOnClickListener(
                    view -> returnSelectedRegion(offlineRegion, view)
            );

            offlineRegionViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is asynchronous, and the list and views change only after the SDK
                    // reports success in onDelete.
                    offlineRegion.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                        @Override
                        public void onDelete() {
                            /*
                            remove the deleted offlineregion item from the regions list
                             */
                            if (regions.size() > 1) {
                                // Matches the deleted region with equals, removes that index and
                                // posts both a removal and a full-refresh notification.
                                for (int i = 0; i < regions.size(); i++) {
                                    if (offlineRegion.equals(regions.get(i))) {
                                        regions.remove(i);
                                        notifyItemRemoved(i);
                                        notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // With one region left, the list is cleared outright instead of
                                // searched.
                                regions.clear();
                                notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onError(String error) {
                            // The SDK's error text is not shown, and the user sees a generic
                            // localized error instead.
                            new MessageHelper(context).show(context.getString(R.string.some_error_happened), MessageType.ERROR, Toast.LENGTH_SHORT);
                        }
                    });
                }
            });
        }
    }

    private void returnSelectedRegion(OfflineRegion region, View view) {
        /*
        return the selected region's bounds to previous activity,
        fire off the listener and then end this activity
         */
        Intent returningIntent = new Intent();
        // Extras carry the northeast corner as NORTH_* and the southwest corner as SOUTH_*, all
        // read as doubles from the definition's bounds.
        returningIntent.putExtra("NORTH_LATITUDE", region.getDefinition().getBounds().getNorthEast().getLatitude());
        returningIntent.putExtra("NORTH_LONGITUDE", region.getDefinition().getBounds().getNorthEast().getLongitude());
        returningIntent.putExtra("SOUTH_LATITUDE", region.getDefinition().getBounds().getSouthWest().getLatitude());
        returningIntent.putExtra("SOUTH_LONGITUDE", region.getDefinition().getBounds().getSouthWest().getLongitude());
        // The listener runs before the result is set, so ListOfflineActivity clears its
        // OfflineManager reference before finishing.
        listener.onFinish();
        ((Activity) context).setResult(Activity.RESULT_OK, returningIntent);
        ((Activity) context).finish();
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the count reflects removals made in onDelete.
        return regions.size();
    }


    /**
     * Looks up the row's three views once per holder, so binding reuses them.
     */
    public class OfflineRegionViewHolder extends RecyclerView.ViewHolder {
        final MapTextView nameView;
        final ImageView deleteButton;
        final RelativeLayout itemLayout;

        public OfflineRegionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.offline_list_item_textView);
            deleteButton = itemView.findViewById(R.id.offline_list_item_delete);
            itemLayout = itemView.findViewById(R.id.offline_list_item_relativelayout);
        }
    }

}
