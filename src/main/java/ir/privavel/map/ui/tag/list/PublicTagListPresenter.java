/*
 * Runs the public tag list's server calls and turns each result into view updates. Every method
 * builds an AppController, asks its API client for a request and observes the result with the
 * view's lifecycle owner. A MaptexError result becomes a message, and any other result is cast to
 * the expected success type. Error text comes from a chain: a no-internet string when the device
 * has no network at callback time, otherwise the server message localized by
 * ServerMessageResolver, and a generic no-data string when that yields nothing. Callbacks read
 * strings through view.getViewContext(), so they rely on the view still having a context when they
 * run.
 */
package ir.privavel.map.ui.tag.list;

import android.arch.lifecycle.Observer;

import ir.zallenex.sdk_services.models.MaptexBookmark;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexTag;
import ir.privavel.map.R;
import ir.privavel.map.model.list.MaptexTagList;
import ir.privavel.map.ui.abstraction.BasePresenter;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.ServerMessageResolver;

public class PublicTagListPresenter extends BasePresenter {
    private PublicTagListView view = null;

    public PublicTagListPresenter(PublicTagListView view) {
        super(view);
        this.view = view;
    }

    /**
     * Fetches the first page with argument 0. An error replaces the whole list with text through
     * showError, and success replaces its rows through showTags.
     */
    public void loadTags() {

        // Progress and the refresh spinner are both cleared on either branch of the callback.
        view.showProgress();
        AppController appController = new AppController();
        appController.getApiClient().getTagList(0).observe(view.getLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(final Object entity) {

                if (entity instanceof MaptexError) {
                    view.hideProgress();
                    view.hideRefreshing();
                    String message;
                    if (!hasInternet()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    } else {
                        message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) entity).message);
                    }
                    // Only null falls back to the generic text here, so an empty localized string
                    // is passed on as it is, unlike the other methods, which also treat empty as
                    // missing.
                    if (message != null) {
                        view.showError(message);
                    } else {
                        view.showError(view.getViewContext().getString(R.string.no_data_from_server));
                    }

                } else {
                    view.hideProgress();
                    view.hideRefreshing();
                    // Cast without a check, so any non-error result must be a MaptexTagList.
                    view.showTags(((MaptexTagList) entity).getTags());
                }
            }
        });
    }

    /**
     * Calls deleteTag with the given id; on success the row at position is removed, so position
     * must still point at that row when the reply arrives.
     */
    public void deleteMedia(String mediaId, int position) {
        AppController appController = new AppController();
        appController.getApiClient().deleteTag(mediaId).observe(view.getLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(final Object entity) {

                if (entity instanceof MaptexError) {
                    view.hideProgress();
                    String message;
                    if (!hasInternet()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    } else {
                        message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) entity).message);
                    }
                    // Empty counts as missing here, so a blank server message still shows the
                    // generic text.
                    if (message == null || message.isEmpty()) {
                        view.showMessage(view.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                    } else {
                        view.showMessage(message, MessageType.ERROR);
                    }

                } else {
                    view.hideProgress();
                    view.showMessage(view.getViewContext().getString(R.string.media_deleted), MessageType.SUCCESS);
                    view.removeTag(position);
                }
            }
        });
    }

    public void addBookmark(MaptexTag tag) {
        // Only title, geometry, both timestamps and owner are copied from the tag into the new
        // bookmark.
        MaptexBookmark bookmark = new MaptexBookmark();
        bookmark.title = tag.title;
        bookmark.geom = tag.geometry;
        bookmark.createdAt = tag.createdAt;
        bookmark.updatedAt = tag.updatedAt;
        bookmark.owner = tag.owner;
        // Progress stays visible until one branch of the callback hides it.
        view.showProgress();

        AppController appController = new AppController();
        appController.getApiClient().createBookmark(bookmark)
                .observe(view.getLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(final Object entity) {

                        if (entity instanceof MaptexError) {
                            view.hideProgress();
                            String message;
                            if (!hasInternet()) {
                                message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                            } else {
                                message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) entity).message);
                            }
                            if (message == null || message.isEmpty()) {
                                view.showMessage(view.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                            } else {
                                view.showMessage(message, MessageType.ERROR);
                            }

                        } else {
                            view.hideProgress();
                            view.showMessage(view.getViewContext().getString(R.string.bookmark_sucess), MessageType.SUCCESS);
                        }
                    }
                });

    }

    /**
     * Requests the next batch. The fragment passes its current list size as page, so the value
     * equals the rows loaded so far, for example getTagList(20) after twenty rows.
     */
    public void loadTagsPage(int page) {

        view.showProgress();
        AppController appController = new AppController();
        appController.getApiClient().getTagList(page).observe(view.getLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(final Object entity) {

                if (entity instanceof MaptexError) {
                    view.hideProgress();
                    view.hideRefreshing();
                    // Re-enables paging so the next scroll to the end retries; the list itself is
                    // left unchanged on failure.
                    view.setLoadMoreEnabled(true);
                    String message = null;
                    // Only the no-network case produces a message; a server error while the
                    // network is up re-enables paging without telling the user.
                    if (!hasInternet()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    }

                    if (message != null) {
                        view.showMessage(message, MessageType.ERROR);
                    }

                } else {
                    view.hideProgress();
                    view.hideRefreshing();
                    // appendTags also reopens paging in the fragment, so every reply, error or
                    // not, leaves paging enabled.
                    view.appendTags(((MaptexTagList) entity).getTags());
                }
            }
        });
    }

    /**
     * Checked when the reply arrives, not when the request was sent, so the message reflects the
     * network state at that moment.
     */
    private boolean hasInternet() {
        return NetworkUtils.isNetworkAvailable(view.getViewContext());
    }

    /**
     * Sends a report for the tag; on success the row at position is removed, so position must
     * still point at that row when the reply comes.
     */
    public void reportTag(String tagId, int position) {

        AppController appController = new AppController();
        appController.getApiClient().sendReportTicket(tagId).observe(view.getLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(final Object entity) {

                if (entity instanceof MaptexError) {
                    view.hideProgress();
                    String message;
                    if (!hasInternet()) {
                        message = view.getViewContext().getResources().getString(R.string.no_internet_connection);
                    } else {
                        message = ServerMessageResolver.getLocalizedMessage(view.getViewContext(), ((MaptexError) entity).message);
                    }
                    if (message == null || message.isEmpty()) {
                        view.showMessage(view.getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
                    } else {
                        view.showMessage(message, MessageType.ERROR);
                    }

                } else {

                    view.hideProgress();
                    view.showMessage(view.getViewContext().getString(R.string.tag_reported), MessageType.SUCCESS);
                    view.removeTag(position);
                }
            }
        });

    }
}
