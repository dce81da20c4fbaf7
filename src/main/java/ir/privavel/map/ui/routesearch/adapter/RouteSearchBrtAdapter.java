/*
 * Lists BRT stations as a searchable route-search list. Each row has a name, description, icon
 * and, when the user's position is known, the distance to the station. The full station list is
 * kept alongside a filtered view that RecyclerView reads. The Filter matches station names against
 * the query and swaps the view in on the UI thread. Station locations are Mapbox LatLng values
 * used directly for distance, and are converted to MaptexLatLng only when a tap reports the choice
 * to the PlaceListener.
 */
package ir.privavel.map.ui.routesearch.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ir.privavel.map.R;
import ir.privavel.map.model.MapMarker;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.ui.search.PlaceListener;
import ir.privavel.map.utils.LatLngConverter;
import ir.privavel.map.widget.MapTextView;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchBrtAdapter extends RecyclerView.Adapter<RouteSearchBrtAdapter.BrtViewHolder> implements Filterable {
    private final Context context;
    /**
     * Rows are read from this list. It starts as the same object as stations and, after an empty
     * query, is that object again; otherwise it is a new list of matches.
     */
    private List<MapMarker> filteredStations;
    /**
     * Held by reference to the caller's list; the filter only reads it.
     */
    private final List<MapMarker> stations;
    private PlaceListener listener;

    public RouteSearchBrtAdapter(Context context, List<MapMarker> stations, PlaceListener listener) {
        this.context = context;
        this.stations = stations;
        this.filteredStations = stations;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BrtViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching to the parent, because RecyclerView adds it
        // itself.
        return new BrtViewHolder(LayoutInflater.from(context).inflate(R.layout.route_search_brt_list_item, parent, false));
    }

    /**
     * DefaultLocale is suppressed because the kilometre text is formatted with the device's
     * default locale.
     */
    @SuppressLint({"DefaultLocale", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull BrtViewHolder holder, int position) {
        MapMarker station = filteredStations.get(position);
        holder.title.setText(station.getName());
        holder.city.setText(station.getDescription());
        holder.icon.setBackgroundResource(R.drawable.ic_brt);
        // Stored on the holder so both the distance below and a later tap use the station shown by
        // the latest bind.
        holder.location = station.getLocation();
        // The listener is replaced on every bind, so a recycled row never reports the station it
        // showed before.
        holder.mainLayout.setOnClickListener(v -> onStationClicked(holder, station, v));

        // Distance from the user's location, shown in kilometres above 1000 m
        if (AppController.userLocation != null && holder.location != null) {

            // Distance in metres; the station's LatLng is already a Mapbox type, so only the
            // user's location needs converting.
            double distance = net.mastrgamr.mbmapboxutils.SphericalUtil.computeDistanceBetween(LatLngConverter.toMapboxLatLng(AppController.userLocation),
                    holder.location);

            // Above 1000 m, "%.0f" rounds to whole kilometres half-up, e.g. 1534 m gives "2" and
            // 2499 m gives "2". Otherwise the metres are truncated, e.g. 999.9 gives "999".
            if (distance > 1000) {
                holder.distanceWord.setText(R.string.search_option_kilometer);
                holder.distanceNumber.setText(String.format("%.0f",distance / 1000));
            } else {
                holder.distanceWord.setText(R.string.search_option_meter);
                holder.distanceNumber.setText((int) distance + "");
            }
        } else {
            // Blanks the distance when there is no position, since a recycled row would otherwise
            // keep the previous station's distance.
            holder.distanceWord.setText("");
            holder.distanceNumber.setText("");
        }


    }

    /**
     * Converts the stored Mapbox LatLng into MaptexLatLng, the type PlaceListener takes, and
     * reports it with the station name.
     */
    private void onStationClicked(BrtViewHolder holder, MapMarker station, View v) {
        listener.onPlaceChosen(LatLngConverter.toMaptexLatLng(holder.location), station.getName());
    }

    @Override
    public int getItemCount() {
        return filteredStations.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread and builds a new result list, so the rows on screen do
                // not change until publishResults.
                String charString = constraint.toString();
                List<MapMarker> matched;

                // An empty query returns the full list itself, so every station is shown again.
                if (charString.isEmpty())
                    matched = stations;
                else {
                    List<MapMarker> filteredList = new ArrayList<>();

                    for (MapMarker station : stations) {
                        // Case-insensitive substring match on the station name only; the
                        // description is not searched.
                        if (station.getName().toLowerCase().contains(charString.toLowerCase()))
                            filteredList.add(station);
                    }

                    matched = filteredList;
                }

                FilterResults results = new FilterResults();
                results.values = matched;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, where it is safe to swap the list RecyclerView reads and
                // redraw.
                filteredStations = (ArrayList) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class BrtViewHolder extends RecyclerView.ViewHolder {

        final MapTextView title;
        final MapTextView city;
        final MapTextView distanceWord;
        final MapTextView distanceNumber;
        final ImageView icon;
        final RelativeLayout mainLayout;
        /**
         * Filled on each bind and read by the click handler when the row is tapped.
         */
        com.mapbox.mapboxsdk.geometry.LatLng location = null;

        public BrtViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.routeSearchBrtListTitle);
            city = itemView.findViewById(R.id.routeSearchBrtListCity);
            distanceWord = itemView.findViewById(R.id.routeSearchBrtListDistanceWord);
            distanceNumber = itemView.findViewById(R.id.routeSearchBrtListDistanceNumber);
            icon = itemView.findViewById(R.id.routeSearchBrtListIcon);
            mainLayout = itemView.findViewById(R.id.routeSearchBrtListMainLayout);
        }
    }
}
