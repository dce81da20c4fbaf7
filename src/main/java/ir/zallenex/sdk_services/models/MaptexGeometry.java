/*
 * A geometry with its type name and one flat list of coordinate numbers.
 */
package ir.zallenex.sdk_services.models;

import java.util.List;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexGeometry extends MaptexEntity {

    public List<Double> coordinates;
    public String type;
}
