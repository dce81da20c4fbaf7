/*
 * Runs the tag list operations through the API client: the first page, the next page, delete,
 * bookmark and report. Each one observes its result with the view's lifecycle owner and branches
 * on whether it is a MaptexError. Errors become text by a common rule: the no-internet string when
 * the network is down, otherwise ServerMessageResolver's localized server message, with
 * no_data_from_server when that comes back missing. Successes update the view through showTags,
 * appendTags, removeItem or a success message, while the paging flag itself lives in the view and
 * is only re-armed here after a failed next page.
 */
package ir.privavel.map.ui.tag.list;

import android.arch.lifecycle.Observer;

import ir.zallenex.sdk_services.models.MaptexBookmark;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexTag;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.privavel.map.R;
import ir.privavel.map.model.list.MaptexTagList;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.ServerMessageResolver;

public class TagListPresenter extends BasePresenter {

    private TagListView view = null;

    public TagListPresenter(TagListView view) {
        super(view);
        this.view = view;
    }

    public void loadTags() {
        view.showProgress();
        // Position 0 requests the first page.
        new AppController().getApiClient().getOwnTagList(0).observe(view.getLifecycleOwner(), new Observer<MaptexEntity>() {
            @Override
            public void onChanged(MaptexEntity maptexEntity) {
                handleResult(maptexEntity);
            }

            public void handleResult(MaptexEntity maptexEntity) {
                if (maptexEntity instanceof MaptexError) {
                    view.hideProgress();
                    view.hideRefresh();
                    // Both branches below overwrite this initial value.
                    String message = "";
                    if (!isNetworkAvailable()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    } else {
                        message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) maptexEntity).message);
                    }
                    // Here only null falls back to no_data_from_server; an empty resolved string
                    // is shown as it is.
                    if (message != null) {
                        // A first-page error replaces the list area with text instead of showing a
                        // toast.
                        view.showEmptyMessage(message);
                    } else {
                        view.showEmptyMessage(view.getViewContext().getString(R.string.no_data_from_server));
                    }
                } else {
                    view.hideProgress();
                    view.hideRefresh();
                    // A success result is the tag list model; showTags itself handles an empty
                    // list.
                    view.showTags(((MaptexTagList) maptexEntity).getTags());
                }

            }
        });
    }

    /**
     * position is the adapter index of the row, removed only after the server confirms the delete.
     */
    public void deleteMedia(String id, int position) {
        new AppController().getApiClient().deleteTag(id).observe(view.getLifecycleOwner(), new Observer<MaptexEntity>() {
            @Override
            public void onChanged(MaptexEntity maptexEntity) {
                handleResult(maptexEntity);
            }

            public void handleResult(MaptexEntity maptexEntity) {
                if (maptexEntity instanceof MaptexError) {
                    view.hideProgress();
                    String message = "";
                    if (!isNetworkAvailable()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    } else {
                        message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) maptexEntity).message);
                    }
                    // Both null and empty messages fall back to the generic no-data string.
                    if (message == null || message.isEmpty()) {
                        view.showMessage(view.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                    } else {
                        view.showMessage(message, MessageType.ERROR);
                    }
                } else {

                    view.hideProgress();
                    view.showMessage(view.getViewContext().getString(R.string.media_deleted), MessageType.SUCCESS);
                    // The row is dropped from the adapter after the success message is shown.
                    view.removeItem(position);
                }

            }
        });
    }

    public void bookmarkTag(MaptexTag mTag) {

        // The bookmark copies the tag's title, geometry (as geom), created and updated times, and
        // owner.
        MaptexBookmark bookmark = new MaptexBookmark();
        bookmark.title = mTag.title;
        bookmark.geom = mTag.geometry;
        bookmark.createdAt = mTag.createdAt;
        bookmark.updatedAt = mTag.updatedAt;
        bookmark.owner = mTag.owner;

        view.showProgress();
        new AppController().getApiClient().createBookmark(bookmark).observe(view.getLifecycleOwner(), new Observer<MaptexEntity>() {
            @Override
            public void onChanged(MaptexEntity maptexEntity) {
                handleResult(maptexEntity);
            }

            public void handleResult(MaptexEntity maptexEntity) {
                if (maptexEntity instanceof MaptexError) {
                    view.hideProgress();
                    String message = "";
                    if (!isNetworkAvailable()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    } else {
                        message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) maptexEntity).message);
                    }
                    if (message == null || message.isEmpty()) {
                        view.showMessage(view.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                    } else {
                        view.showMessage(message, MessageType.ERROR);
                    }
                } else {

                    view.hideProgress();
                    // A bookmark success changes nothing in the list.
                    view.showMessage(view.getViewContext().getString(R.string.bookmark_sucess), MessageType.SUCCESS);
                }

            }
        });
    }

    /**
     * position is the starting offset sent to getOwnTagList; the fragment passes the size of its
     * tags list.
     */
    public void loadMoreTags(int position) {
        view.showProgress();
        new AppController().getApiClient().getOwnTagList(position).observe(view.getLifecycleOwner(), new Observer<MaptexEntity>() {
            @Override
            public void onChanged(MaptexEntity maptexEntity) {
                handleResult(maptexEntity);
            }

            public void handleResult(MaptexEntity maptexEntity) {
                if (maptexEntity instanceof MaptexError) {
                    view.hideProgress();
                    view.hideRefresh();
                    // Re-arms paging so the next downward scroll to the end retries the request.
                    view.setCanLoadMore(true);
                    // Only a lost network gives a message here; a server error on a later page is
                    // otherwise silent.
                    String message = null;
                    if (!isNetworkAvailable()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    }
                    if (message != null) {
                        view.showMessage(message, MessageType.ERROR);
                    }
                } else {
                    view.hideProgress();
                    view.hideRefresh();
                    view.appendTags(((MaptexTagList) maptexEntity).getTags());
                }

            }
        });
    }

    /**
     * Checks the view's context at the moment of the error, which selects the no-internet message
     * over the server one.
     */
    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(view.getViewContext());
    }

    public void reportTag(String id, int position) {
        new AppController().getApiClient().sendReportTicket(id).observe(view.getLifecycleOwner(), new Observer<MaptexEntity>() {
            @Override
            public void onChanged(MaptexEntity maptexEntity) {
                handleResult(maptexEntity);
            }

            public void handleResult(MaptexEntity maptexEntity) {
                if (maptexEntity instanceof MaptexError) {
                    view.hideProgress();
                    String message = "";
                    if (!isNetworkAvailable()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    } else {
                        message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) maptexEntity).message);
                    }
                    if (message == null || message.isEmpty()) {
                        view.showMessage(view.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                    } else {
                        view.showMessage(message, MessageType.ERROR);
                    }
                } else {

                    view.hideProgress();
                    view.showMessage(view.getViewContext().getString(R.string.tag_reported), MessageType.SUCCESS);
                    // A reported tag is removed from the list just like a deleted one.
                    view.removeItem(position);
                }

            }
        });
    }
}
