/*
 * Loads bookmarks from the repository into a list and returns the chosen one to the caller as an
 * activity result. onCreate shows a progress bar and observes the bookmark request; showBookmarks
 * hides it and fills the bookmarks list that the adapter reads. Tapping a row finishes with the
 * bookmark's coordinates and title, tapping its delete icon removes it on the server and then from
 * the list, and back or up finishes with a back-pressed code.
 */
package ir.privavel.map.ui.bookmark.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import ir.privavel.map.R;
import ir.privavel.map.model.list.MaptexBookmarkList;
import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.utils.ServerMessageResolver;
import ir.privavel.map.utils.arabic.ArabicShaper;
import ir.privavel.map.widget.MapTextView;
import ir.privavel.map.widget.MapToolbar;
import ir.zallenex.sdk_services.URLHelper;
import ir.zallenex.sdk_services.models.MaptexBookmark;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.base.MaptexEntity;

import java.util.ArrayList;
import java.util.List;

// The user's bookmarks: choosing one returns its point and title to the home screen
public class ListBookmarkActivity extends AppCompatActivity {

    /**
     * Backing list for the adapter; each change here is followed by notifyDataSetChanged so the
     * rows match it.
     */
    private final List<MaptexBookmark> bookmarks = new ArrayList<>();
    private final BookmarkAdapter adapter = new BookmarkAdapter();
    private ProgressHelper progressHelper;
    private MessageHelper messageHelper;
    private MapRepository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_bookmark);
        setSupportActionBar((MapToolbar) findViewById(R.id.appActionToolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(ArabicShaper.shape(getString(R.string.drawer_menu_bookmarks_item)));
        }
        progressHelper = new ProgressHelper(this, (ProgressBar) findViewById(R.id.appDarkProgressBar));
        messageHelper = new MessageHelper(this);
        RecyclerView list = findViewById(R.id.list_bookmark_recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        repository = ((AppController) getApplication()).getApiClient();
        progressHelper.show();
        // The progress bar stays up until a result arrives; observing with this activity stops
        // delivery once it is destroyed.
        repository.getBookmarkList(0).observe(this, this::showBookmarks);
    }

    private void showBookmarks(MaptexEntity result) {
        progressHelper.hide();
        // Any result that is not a MaptexError is cast to MaptexBookmarkList, so another entity
        // type would throw ClassCastException.
        if (result instanceof MaptexError) {
            showError((MaptexError) result);
        } else {
            // Appends to what is already listed, so each emission adds its bookmarks after the
            // earlier ones.
            bookmarks.addAll(((MaptexBookmarkList) result).getBookmarks());
            adapter.notifyDataSetChanged();
        }
    }

    private void showError(MaptexError error) {
        messageHelper.show(ServerMessageResolver.getLocalizedMessage(this, error.message), MessageType.ERROR, Toast.LENGTH_SHORT);
    }

    private void choose(MaptexBookmark bookmark) {
        // Needs at least two coordinates; a missing geometry or a one-element coordinate list
        // finishes with FAILED_RESULT_CODE and no data.
        if (bookmark.geom == null || bookmark.geom.coordinates == null || bookmark.geom.coordinates.size() < 2) {
            setResult(URLHelper.FAILED_RESULT_CODE);
        } else {
            Intent result = new Intent();
            // The first coordinate goes out as LATITUDE and the second as LONGITUDE, with the
            // title as LABEL; the caller reads these keys.
            result.putExtra("LATITUDE", bookmark.geom.coordinates.get(0));
            result.putExtra("LONGITUDE", bookmark.geom.coordinates.get(1));
            result.putExtra("LABEL", bookmark.title);
            setResult(RESULT_OK, result);
        }
        // Finishes in both branches, so one tap always closes the screen.
        finish();
    }

    private void delete(MaptexBookmark bookmark) {
        // The row stays until the server answers; on error it remains listed and the localized
        // message is shown.
        repository.deleteBookmark(bookmark.id).observe(this, result -> {
            if (result instanceof MaptexError) {
                showError((MaptexError) result);
            } else {
                // remove(Object) drops the first element equal to the tapped bookmark, which is
                // that same instance unless an earlier one equals it.
                bookmarks.remove(bookmark);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed so both give the same result code.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the result is set and finish is called here.
        setResult(URLHelper.BACK_PRESSED_RESULT_CODE, new Intent());
        finish();
    }

    /**
     * Binds each entry of bookmarks to an item_bookmark_layout row; rows are recycled, so the
     * listeners are set again on every bind.
     */
    private class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.Row> {

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            MaptexBookmark bookmark = bookmarks.get(position);
            row.title.setText(bookmark.title);
            // Each lambda captures the bookmark bound at this position, so a recycled row acts on
            // the bookmark it was last bound to.
            row.itemView.setOnClickListener(v -> choose(bookmark));
            row.delete.setOnClickListener(v -> delete(bookmark));
        }

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }

        /**
         * Looks up the title and delete views once per inflated row.
         */
        class Row extends RecyclerView.ViewHolder {
            final MapTextView title;
            final ImageView delete;

            Row(View view) {
                super(view);
                title = view.findViewById(R.id.bookmark_list_item_textView);
                delete = view.findViewById(R.id.bookmark_list_item_delete);
            }
        }
    }
}
