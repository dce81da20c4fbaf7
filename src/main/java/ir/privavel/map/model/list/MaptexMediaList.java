/*
 * Wraps a list of media items as a MaptexEntity so it can travel where an entity is expected,
 * keeping the given list itself.
 */
package ir.privavel.map.model.list;

import ir.zallenex.sdk_services.models.MaptexMedia;
import ir.zallenex.sdk_services.models.base.MaptexEntity;

import java.util.List;

public class MaptexMediaList extends MaptexEntity {

    private final List<MaptexMedia> maptexMedias;

    public MaptexMediaList(List<MaptexMedia> maptexMedias) {
        this.maptexMedias = maptexMedias;
    }

    public List<MaptexMedia> getMaptexMedias() {
        return maptexMedias;
    }
}
