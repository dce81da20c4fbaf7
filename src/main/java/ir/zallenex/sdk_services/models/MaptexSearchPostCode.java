/*
 * Response model for a postcode lookup. Its result holds a latitude and a longitude, both kept as
 * strings and read only through getters.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexSearchPostCode extends MaptexEntity {

    private PostCodeResult result;

    public PostCodeResult getResult() {
        return result;
    }

    public static class PostCodeResult {
        private String lat;
        private String lon;

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }
    }
}
