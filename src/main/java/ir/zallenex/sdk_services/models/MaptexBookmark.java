/*
 * A saved place with its id, title, owner and geometry; both timestamps stay unparsed strings.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexBookmark extends MaptexEntity {

    public String id;
    public String title;
    public MaptexGeometry geom;
    public String createdAt;
    public String updatedAt;
    public String owner;
}
