/*
 * A search hit: its title, address, an fClass string and a coordinate already held as a
 * MaptexLatLng.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_common.MaptexLatLng;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexSearchItem extends MaptexEntity {

    public String title;
    public String address;
    public String fClass;
    public MaptexLatLng coordinate;
}
