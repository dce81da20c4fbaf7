/*
 * Shows a paged, pull-to-refresh list of public tags and passes row actions on to a presenter.
 * Once the view is inflated, reset wires up the views, adapter and presenter and starts the first
 * load. The presenter then calls back through the view methods to fill the list, append to it,
 * remove a row, or hide it behind an error text. Scrolling down to the last row asks for the next
 * batch, and the canLoadMore flag blocks further requests until appendTags or setLoadMoreEnabled
 * lifts it. Row actions for gallery, bookmark, report and delete either go to the presenter or
 * open another screen.
 */
package ir.privavel.map.ui.tag.list;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ir.zallenex.sdk_services.models.MaptexTag;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseFragment;
import ir.privavel.map.ui.tag.list.gallary.GallaryActivity;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.widget.MapTextView;

import java.util.ArrayList;

public class PublicTagListFragment extends BaseFragment implements PublicTagListView, TagActionListener {

    private PublicTagListPresenter presenter;
    private MessageHelper messageHelper;
    private ProgressHelper progressHelper;
    private RecyclerView recyclerView;
    private RelativeLayout dataLayout;
    private PublicTagListAdapter adapter;
    private MapTextView noDataText;
    private LinearLayoutManager layoutManager;
    private ArrayList<MaptexTag> tags;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;
    /**
     * Scroll metrics refreshed on each downward scroll and compared to decide when the last row is
     * on screen.
     */
    private int firstVisibleItem = 0, visibleCount = 0, totalCount = 0;
    /**
     * Gate for paging. It is cleared when a page request starts and set again when the page
     * arrives or the request fails, so repeated scroll events at the end of the list start only
     * one request until then.
     */
    private boolean canLoadMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the host activity as context; reset builds another helper once the view exists.
        messageHelper = new MessageHelper(getViewContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container; reset needs rootView set before it runs.
        rootView = inflater.inflate(R.layout.content_tag_list, container, false);
        // reset looks up views in rootView and starts the first load, so it has to follow the
        // inflate.
        reset();
        return rootView;
    }

    /**
     * Reloads from the first page, both for the initial load and for pull-to-refresh; the result
     * replaces the rows through showTags.
     */
    public void loadTags() {
        presenter.loadTags();
    }

    @Override
    public void setLoadMoreEnabled(Boolean value) {
        canLoadMore = value;
    }

    @Override
    public void appendTags(ArrayList<MaptexTag> models) {
        // Reopens paging because the page requested by the scroll listener has arrived.
        canLoadMore = true;
        adapter.addTags(models);
    }

    @Override
    public void showTags(ArrayList<MaptexTag> models) {

        // A null or empty first page shows the no-data text instead of the list, and the adapter
        // keeps whatever rows it had.
        if (models != null && models.size() > 0) {
            adapter.replaceTags(models);
            dataLayout.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setText(getString(R.string.no_data_available_in_server));
            dataLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void openGallery(String tagId) {
        // Passes the tag id to the gallery screen under the "tag_id" extra key.
        Intent gallary = new Intent(getActivity(), GallaryActivity.class);
        gallary.putExtra("tag_id", tagId);
        startActivity(gallary);
    }

    @Override
    public void deleteMedia(String mediaId, int position) {
        // Forwards the id and row position; the presenter removes the row at that position only
        // after the server confirms the delete.
        presenter.deleteMedia(mediaId, position);
    }

    @Override
    public void hideRefreshing() {
        // Only stops the spinner if a pull-to-refresh is running, since the presenter calls this
        // after every load, including scroll-triggered pages.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void removeTag(int position) {
        adapter.removeItem(position);
    }

    @Override
    public void showError(String message) {
        // Hides the whole list area, so rows already loaded stay out of sight until a later
        // showTags with data.
        noDataText.setText(message);
        dataLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        dataLayout = rootView.findViewById(R.id.rlData);
        noDataText = rootView.findViewById(R.id.tvNoData);
        ProgressBar progressBar = rootView.findViewById(R.id.appDarkProgressBar);
        progressHelper = new ProgressHelper(getActivity(), progressBar);
        messageHelper = new MessageHelper(getActivity());
        presenter = new PublicTagListPresenter(this);
        recyclerView = rootView.findViewById(R.id.tagListRecyclerView);
        // The adapter gets this list, and its size is later sent as the paging argument.
        tags = new ArrayList<>();
        adapter = new PublicTagListAdapter(getActivity(), tags, this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Started before the refresh and scroll listeners are attached; its result arrives later
        // through the presenter's observer.
        loadTags();

        swipeRefresh = rootView.findViewById(R.id.tagListSwipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTags();

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) { //check for scroll down
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore) {
                        // Fires once the last item is on screen: with 10 items, 4 visible and the
                        // first visible at index 6, 4 + 6 >= 10 triggers a request.
                        if ((visibleCount + firstVisibleItem) >= totalCount) {
                            // Cleared before the request so further scroll events cannot start
                            // another one while it is pending.
                            canLoadMore = false;
                            // The current list size is passed as the paging argument.
                            presenter.loadTagsPage(tags.size());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showProgress() {

        progressHelper.show();
    }

    @Override
    public void hideProgress() {

        progressHelper.hide();
    }

    @Override
    public void showMessage(String message, MessageType type) {

        messageHelper.show(message, type, Toast.LENGTH_SHORT);
    }

    @Override
    public Context getViewContext() {
        // getActivity returns null while the fragment is detached, and the helpers and presenter
        // use this context for strings and network checks.
        return this.getActivity();
    }

    @Override
    public void bookmarkTag(MaptexTag tag) {
        presenter.addBookmark(tag);
    }

    @Override
    public void reportTag(String tagId, int position) {
        presenter.reportTag(tagId, position);
    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Observers that the presenter registers are bound to this fragment's lifecycle, so their
        // callbacks follow its state.
        return this;
    }
}
