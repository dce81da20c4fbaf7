/*
 * Response model that carries only a message string, as a public field.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexSimpleNetworkEntity extends MaptexEntity {

    public String message;
}
