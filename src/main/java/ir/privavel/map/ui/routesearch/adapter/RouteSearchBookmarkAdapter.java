/*
 * Shows the user's saved bookmarks as a searchable route-search list. Each row has a title, a
 * bookmark icon and, when the user's position is known, the distance to it. Two lists are kept:
 * the full bookmark list and a filtered view that RecyclerView reads. The Filter builds a new view
 * from the full list and swaps it in, while setBookmarks refills the full list and resets the view
 * to it. Tapping a row reports the bookmark's coordinates and title to the PlaceListener.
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

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.privavel.map.R;
import ir.privavel.map.db.model.DBBookmark;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.ui.search.PlaceListener;
import ir.privavel.map.utils.LatLngConverter;
import ir.privavel.map.widget.MapTextView;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchBookmarkAdapter extends RecyclerView.Adapter<RouteSearchBookmarkAdapter.BookmarkViewHolder> implements Filterable {
    private final Context context;
    /**
     * The list rows are read from. It is the very same object as bookmarks at first, after an
     * empty query and after setBookmarks; otherwise it is a fresh list of matches.
     */
    private List<DBBookmark> filteredBookmarks;
    /**
     * Held by reference, not copied, so setBookmarks also changes the list the caller passed in.
     */
    private final List<DBBookmark> bookmarks;
    private PlaceListener listener;

    public RouteSearchBookmarkAdapter(Context context, List<DBBookmark> bookmarks, PlaceListener listener) {
        this.context = context;
        this.bookmarks = bookmarks;
        this.filteredBookmarks = bookmarks;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BookmarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for its layout params but without attaching, since
        // RecyclerView attaches the row itself.
        return new BookmarkViewHolder(LayoutInflater.from(context).inflate(R.layout.route_search_bookmark_list_item, parent, false));
    }

    /**
     * DefaultLocale is suppressed because String.format below uses the device's default locale, so
     * the decimal separator follows it.
     */
    @SuppressLint({"DefaultLocale", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull BookmarkViewHolder holder, int position) {

        DBBookmark bookmark = filteredBookmarks.get(position);
        holder.title.setText(bookmark.title);
        holder.icon.setBackgroundResource(R.mipmap.ic_bottom_bookmark);
        // The location is rebuilt from the stored lat/lng on every bind, and the click listener is
        // replaced too, so a recycled holder reports the bookmark it currently shows.
        holder.location=new MaptexLatLng(bookmark.lat,bookmark.lng);
        // holder.location is read when the tap happens, which is the value set by this same bind.
        holder.mainLayout.setOnClickListener(v -> listener.onPlaceChosen(holder.location,bookmark.title));

        // Distance from the user's location, shown in kilometres above 1000 m
        if (AppController.userLocation != null && holder.location != null) {
            double distance = net.mastrgamr.mbmapboxutils.SphericalUtil.computeDistanceBetween(LatLngConverter.toMapboxLatLng(AppController.userLocation), LatLngConverter.toMapboxLatLng(holder.location));

            // For example 1534.8 m shows "1.53" with the kilometre word, while 999.9 m is
            // truncated to "999" metres; exactly 1000 stays in metres.
            if (distance > 1000) {
                holder.distanceWord.setText(R.string.search_option_kilometer);
                holder.distanceNumber.setText(String.format("%.2f", distance / 1000));
            } else {
                holder.distanceWord.setText(R.string.search_option_meter);
                holder.distanceNumber.setText((int) distance + "");
            }
        }

    }

    @Override
    public int getItemCount() {
        return filteredBookmarks.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on a worker thread; it only reads bookmarks and builds a
                // new list, leaving the shown rows untouched until publishResults.
                String charString = constraint.toString();
                List<DBBookmark> matched;

                // An empty query matches everything by handing back the full list itself rather
                // than a copy.
                if (charString.isEmpty())
                    matched = bookmarks;
                else {
                    List<DBBookmark> filteredList = new ArrayList<>();

                    for (DBBookmark bookmark : bookmarks) {
                        // Case-insensitive substring match on the title, e.g. "hom" matches both
                        // "Home" and "My home".
                        if (bookmark.title.toLowerCase().contains(charString.toLowerCase()))
                            filteredList.add(bookmark);
                    }

                    matched = filteredList;
                }

                FilterResults results = new FilterResults();
                results.values = matched;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so swapping the list and notifying here
                // keeps RecyclerView's reads and the change on one thread.
                filteredBookmarks = (ArrayList) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Replaces the held list's contents and drops any active filter, so rows show the whole new
     * set until the next query.
     */
    public void setBookmarks(List<DBBookmark> newBookmarks) {
        bookmarks.clear();
        bookmarks.addAll(newBookmarks);
        filteredBookmarks = bookmarks;
        notifyDataSetChanged();
    }

    public class BookmarkViewHolder extends RecyclerView.ViewHolder {

        final MapTextView title;
        final MapTextView distanceWord;
        final MapTextView distanceNumber;
        final ImageView icon;
        final RelativeLayout mainLayout;
        /**
         * Set on each bind; the click listener reads it at tap time.
         */
        MaptexLatLng location = null;

        public BookmarkViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.routeSearchBookmarkListTitle);
            distanceWord = itemView.findViewById(R.id.routeSearchBookmarkListDistanceWord);
            distanceNumber = itemView.findViewById(R.id.routeSearchBookmarkListDistanceNumber);
            icon = itemView.findViewById(R.id.routeSearchBookmarkListIcon);
            mainLayout = itemView.findViewById(R.id.routeSearchBookmarkListMainLayout);
        }
    }
}
