/*
 * Keeps a profile inside the nested ProfileData rather than in fields of its own.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexProfile extends MaptexEntity {

    public ProfileData data;

    /**
     * Each profile value here is an array of strings, not a single string.
     */
    public static class ProfileData {
        public String[] nickname;
        public String[] phone;
        public String[] email;
        public String[] address;
    }
}
