/*
 * Holds one public string, dispMessage, and declares nothing more.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexNetworkEntity extends MaptexEntity {

    public String dispMessage;
}
