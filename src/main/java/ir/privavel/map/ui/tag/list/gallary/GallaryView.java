/*
 * Lets the gallery presenter deliver the loaded tag to its screen.
 */
package ir.privavel.map.ui.tag.list.gallary;

import ir.zallenex.sdk_services.models.MaptexTag;
import ir.privavel.map.ui.abstraction.BaseView;

public interface GallaryView extends BaseView {
    void showTag(MaptexTag model);
}
