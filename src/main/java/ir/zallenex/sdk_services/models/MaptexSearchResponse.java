/*
 * Search response model. Its values list holds the matched items, and the getter returns that list
 * itself.
 */
package ir.zallenex.sdk_services.models;

import java.util.List;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexSearchResponse extends MaptexEntity {

    private List<MaptexSearchItem> values;

    public List<MaptexSearchItem> getValues() {
        return values;
    }
}
