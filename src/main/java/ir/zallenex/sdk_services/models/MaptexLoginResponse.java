/*
 * Holds the token string of a login reply, its only field.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexLoginResponse extends MaptexEntity {

    public String token;
}
