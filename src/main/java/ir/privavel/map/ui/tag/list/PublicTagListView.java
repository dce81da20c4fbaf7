/*
 * Callbacks the public tag presenter uses to fill the list, append to it, remove a row, show an
 * error in its place, or reopen paging.
 */
package ir.privavel.map.ui.tag.list;

import ir.zallenex.sdk_services.models.MaptexTag;
import ir.privavel.map.ui.abstraction.BaseView;

import java.util.ArrayList;

public interface PublicTagListView extends BaseView {
    void showTags(ArrayList<MaptexTag> models);

    void hideRefreshing();

    void showError(String message);

    void removeTag(int position);

    void setLoadMoreEnabled(Boolean value);

    void appendTags(   ArrayList<MaptexTag> models);
}
