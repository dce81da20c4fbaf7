/*
 * Lists the user's own tags with pull-to-refresh and paging as the list scrolls. reset binds the
 * views, creates the helpers, presenter and adapter, loads the first page, then registers the
 * refresh and scroll listeners. Reaching the bottom while scrolling down clears canLoadMore and
 * asks the presenter for more, using the size of the tags list as the position; appendTags, or
 * setCanLoadMore(true) after an error, turns paging back on. Row actions from the adapter arrive
 * through TagActionListener and go to the presenter, which answers through the TagListView
 * methods.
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

public class TagListFragment extends BaseFragment implements TagListView, TagActionListener {

    private ProgressHelper progressHelper;
    private MessageHelper messageHelper;
    private TagListPresenter presenter;
    private TagListAdapter adapter;
    private ArrayList<MaptexTag> tags;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    private MapTextView noDataText;
    private RelativeLayout dataLayout;
    /**
     * Scroll bookkeeping, refreshed only on downward scrolls.
     */
    private int firstVisiblePosition = 0, visibleCount = 0, totalCount = 0;
    /**
     * Cleared when a next-page request starts, so further scrolling cannot fire a second request
     * while one is pending.
     */
    private boolean canLoadMore = true;
    private View rootView;

    public TagListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageHelper = new MessageHelper(getViewContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.content_tag_list, container, false);
        // reset looks up every view inside rootView, so it has to run after inflation.
        reset();
        return rootView;
    }


    public void loadTags() {
        presenter.loadTags();
    }

    @Override
    public void setCanLoadMore(Boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public void appendTags(ArrayList<MaptexTag> mTags) {
        // A delivered page re-arms paging before the new tags are added.
        canLoadMore = true;
        adapter.addTags(mTags);
    }

    @Override
    public void showTags(ArrayList<MaptexTag> mTags) {
        // A null or empty list hides the list area and shows the no-data text instead.
        if (mTags != null && mTags.size() > 0) {
            adapter.replaceTags(mTags);
            dataLayout.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setText(getString(R.string.no_data_available_in_server));
            dataLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openGallery(String mediaId) {
        Intent startAct = new Intent(getActivity(), GallaryActivity.class);
        // The gallery screen receives the id under the "tag_id" extra.
        startAct.putExtra("tag_id", mediaId);
        startActivity(startAct);
    }

    @Override
    public void deleteMedia(String mediaId, int position) {
        presenter.deleteMedia(mediaId, position);
    }

    @Override
    public void hideRefresh() {
        // Stops the spinner only if a refresh is in progress.
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }

    @Override
    public void removeItem(int position) {
        adapter.removeTag(position);
    }

    @Override
    public void reset() {
        dataLayout = rootView.findViewById(R.id.rlData);
        noDataText = rootView
                .findViewById(R.id.tvNoData);
        ProgressBar progressBar = rootView.findViewById(R.id.appDarkProgressBar);
        progressHelper = new ProgressHelper(getActivity(), progressBar);
        messageHelper = new MessageHelper(getActivity());
        // A new presenter is created on every reset, and it keeps this fragment as its view.
        presenter = new TagListPresenter(this);

        recyclerView = rootView.findViewById(R.id.tagListRecyclerView);
        // The adapter is given this list, and its size is what the scroll listener passes as the
        // next-page position.
        tags = new ArrayList<>();

        adapter = new TagListAdapter(getActivity(), tags, this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        loadTags();

        swipeRefresh = rootView.findViewById(R.id.tagListSwipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from position 0, and the result replaces the whole list
                // through showTags.
                loadTags();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling can trigger the next page.
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // Example: 10 items, 6 on screen, first visible at 4 gives 6 + 4 = 10 >= 10,
                    // so the next page is requested; with first visible at 3 it is 9 and nothing
                    // happens.
                    if (canLoadMore && visibleCount + firstVisiblePosition >= totalCount) {
                        // End of the list reached, load the next page
                        canLoadMore = false;
                        presenter.loadMoreTags(tags.size());
                    }
                }
            }
        });

    }

    /**
     * show progress dialog
     */
    @Override
    public void showProgress() {
        progressHelper.show();
    }

    /**
     * hide progress dialog
     */
    @Override
    public void hideProgress() {
        progressHelper.hide();
    }

    /**
     * set message with messageType
     *
     * @param message message
     * @param type    message type
     */
    @Override
    public void showMessage(String message, MessageType type) {
        // Short toast, unlike the profile screen's long one.
        messageHelper.show(message, type, Toast.LENGTH_SHORT);
    }

    @Override
    public void showEmptyMessage(String message) {
        noDataText.setText(message);
        dataLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideKeyboard() {

    }

    /**
     * @return Context
     */
    @Override
    public Context getViewContext() {
        // The host activity serves as context for resources, messages and the network check.
        return getActivity();
    }

    @Override
    public void bookmarkTag(MaptexTag mTag) {
        presenter.bookmarkTag(mTag);
    }

    @Override
    public void reportTag(String mediaId, int position) {
        presenter.reportTag(mediaId, position);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself is the lifecycle owner the presenter observes API results with.
        return this;
    }


}
