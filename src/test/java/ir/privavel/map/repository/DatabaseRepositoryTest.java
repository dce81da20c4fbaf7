/*
 * Checks the local database side of the repository under Robolectric. Search history and bookmarks
 * are written, then read back through LiveData, which Await drains by running the main looper.
 * Each test builds its own DatabaseRepository on the test application.
 */
package ir.privavel.map.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import ir.privavel.map.Await;
import ir.privavel.map.db.model.DBBookmark;
import ir.privavel.map.db.model.DBSearch;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRepositoryTest {

    private final DatabaseRepository repository = new DatabaseRepository(RuntimeEnvironment.getApplication());

    @Test
    public void keepsSearchHistoryNewestFirst() {
        // Two searches are saved in order. The history must list the later one first, so index 0
        // holds the second text and the size is 2.
        for (String text : Arrays.asList("آزادی", "میلاد")) {
            DBSearch search = new DBSearch();
            search.text = text;
            search.latitude = 35.7;
            search.longitude = 51.4;
            repository.saveSearch(search);
        }
        List<DBSearch> history = Await.value(repository.getSearchHistory());
        assertEquals("میلاد", history.get(0).text);
        assertEquals(2, history.size());
    }

    @Test
    public void savedBookmarksReplaceTheOldOnesUntilCleared() {
        DBBookmark home = new DBBookmark();
        home.title = "خانه";
        home.lat = 35.71;
        home.lng = 51.41;
        // Saving a list of two blank bookmarks and then a list with only one must leave just that
        // one, which shows that each save replaces the stored set.
        repository.saveBookmarks(Arrays.asList(new DBBookmark(), new DBBookmark()));
        repository.saveBookmarks(Arrays.asList(home));
        List<DBBookmark> kept = Await.value(repository.getBookmarks());
        assertEquals(1, kept.size());
        assertEquals(35.71, kept.get(0).lat, 0);
        // clearData must then empty the bookmarks.
        repository.clearData();
        assertTrue(Await.value(repository.getBookmarks()).isEmpty());
    }
}
