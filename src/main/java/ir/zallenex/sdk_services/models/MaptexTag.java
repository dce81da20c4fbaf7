/*
 * Tag model with public fields: title, description, geometry, attached media and their ids,
 * visibility and ownership flags, and the owner and timestamps as strings.
 */
package ir.zallenex.sdk_services.models;

import java.util.List;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexTag extends MaptexEntity {

    public String id;
    public String title;
    public String description;
    public MaptexGeometry geometry;
    public List<MaptexMedia> medias;
    public List<String> mediaIDs;
    public boolean isPublic;
    public boolean ownership;
    public String createdAt;
    public String updatedAt;
    public String owner;
}
