/*
 * A media item: its id, its link and its thumbnail's link.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexMedia extends MaptexEntity {

    public String id;
    public String link;
    public String thumbnailLink;
}
