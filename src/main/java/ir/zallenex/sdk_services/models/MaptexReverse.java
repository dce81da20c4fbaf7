/*
 * Holds a reverse lookup's two strings; Gson fills addressCompact from the JSON key
 * address_compact.
 */
package ir.zallenex.sdk_services.models;

import com.google.gson.annotations.SerializedName;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexReverse extends MaptexEntity {

    public String last;
    @SerializedName("address_compact")
    public String addressCompact;
}
