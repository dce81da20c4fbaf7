package ir.privavel.map.ui.tag.list;

import ir.zallenex.sdk_services.models.MaptexTag;
import ir.privavel.map.ui.abstraction.BaseView;

import java.util.ArrayList;

/**
 * Contract implemented by TagListFragment and driven by TagListPresenter.
 */
public interface TagListView extends BaseView {

    /**
     * set tags
     */
    void showTags(ArrayList<MaptexTag> mTags);

    /**
     * set whether more tags may be loaded
     */
    void setCanLoadMore(Boolean canLoadMore);

    /**
     * remove item
     *
     * @param position index of the item
     */
    void removeItem(int position);

    /**
     * add the next page
     */
    void appendTags(ArrayList<MaptexTag> mTags);

    /**
     * Replaces the list with the given text, used when the first page fails.
     */
    void showEmptyMessage(String message);

    /**
     * Stops the pull-to-refresh indicator.
     */
    void hideRefresh();
}
