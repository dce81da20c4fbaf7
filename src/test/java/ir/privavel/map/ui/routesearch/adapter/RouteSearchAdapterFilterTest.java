/*
 * Checks that the adapters for metro stations and bookmarks, used by route search, narrow their
 * lists through the Filterable interface. A name or title matches regardless of case, non-Latin
 * text included, and an empty query restores the full list. Each query goes through filtered,
 * which waits for the asynchronous filter to publish its result before the item count is read.
 */
package ir.privavel.map.ui.routesearch.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.Filterable;

import com.mapbox.mapboxsdk.geometry.LatLng;

import ir.privavel.map.db.model.DBBookmark;
import ir.privavel.map.model.MapMarker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RouteSearchAdapterFilterTest {

    /**
     * The filter computes its result on another thread and posts it back to the main looper, so
     * the loop always spends about one second (100 rounds of 10 ms) draining that looper before
     * reading the count; there is no early exit.
     */
    private static int filtered(RecyclerView.Adapter<?> adapter, String text) throws InterruptedException {
        ((Filterable) adapter).getFilter().filter(text);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return adapter.getItemCount();
    }

    @Test
    public void stationsAndBookmarksFilterByTheirNameIgnoringCase() throws Exception {
        List<MapMarker> stations = new ArrayList<>();
        for (String name : new String[]{"Tajrish", "Sadeghieh", "تجریش"}) {
            MapMarker station = new MapMarker();
            station.setName(name);
            station.setLocation(new LatLng(35.8, 51.4));
            stations.add(station);
        }
        RouteSearchMetroAdapter metro = new RouteSearchMetroAdapter(RuntimeEnvironment.getApplication(), stations, null);
        assertEquals(1, filtered(metro, "tAJ"));
        assertEquals(1, filtered(metro, "تجر"));
        // An empty query brings back all three stations.
        assertEquals(3, filtered(metro, ""));

        List<DBBookmark> bookmarks = new ArrayList<>();
        for (String title : new String[]{"Home", "Work"}) {
            DBBookmark bookmark = new DBBookmark();
            bookmark.title = title;
            bookmarks.add(bookmark);
        }
        RouteSearchBookmarkAdapter marks = new RouteSearchBookmarkAdapter(RuntimeEnvironment.getApplication(), bookmarks, null);
        assertEquals(1, filtered(marks, "wor"));
        // No title contains the query, so the adapter reports zero items rather than keeping the
        // previous result.
        assertEquals(0, filtered(marks, "school"));
        marks.setBookmarks(new ArrayList<>(bookmarks.subList(0, 1))); // the bookmarks load again after a filter
        assertEquals(1, filtered(marks, ""));
    }
}
