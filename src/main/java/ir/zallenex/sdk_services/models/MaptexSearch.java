/*
 * Holds a search's text and two geometries, and the two are shaped differently.
 */
package ir.zallenex.sdk_services.models;

import java.util.List;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexSearch extends MaptexEntity {

    public String text;
    public MaptexGeometry location;
    public MaptexPosition geom;

    /**
     * Unlike MaptexGeometry's flat list, coordinates here is a list of coordinate lists, one list
     * per position.
     */
    public static class MaptexPosition {
        public List<List<Double>> coordinates;
        public String type;
    }
}
