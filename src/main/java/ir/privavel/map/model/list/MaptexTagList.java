/*
 * Wraps an ArrayList of tags as a MaptexEntity, keeping and returning the given list itself rather
 * than a copy.
 */
package ir.privavel.map.model.list;

import ir.zallenex.sdk_services.models.MaptexTag;
import ir.zallenex.sdk_services.models.base.MaptexEntity;

import java.util.ArrayList;

public class MaptexTagList extends MaptexEntity {

    private final ArrayList<MaptexTag> tags;

    public MaptexTagList(ArrayList<MaptexTag> tags) {
        this.tags = tags;
    }

    public ArrayList<MaptexTag> getTags() {
        return tags;
    }
}
