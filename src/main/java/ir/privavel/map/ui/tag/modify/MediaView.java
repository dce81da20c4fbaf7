/*
 * Screen contract: show a list of media items, or an empty state instead.
 */
package ir.privavel.map.ui.tag.modify;

import ir.zallenex.sdk_services.models.MaptexMedia;
import ir.privavel.map.ui.abstraction.BaseView;

import java.util.List;

public interface MediaView extends BaseView {

    void showMedia(List<MaptexMedia> mediaList);

    void showEmptyState();
}
