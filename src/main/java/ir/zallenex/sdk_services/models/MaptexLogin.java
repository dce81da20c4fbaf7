/*
 * Holds the user and pass strings of a login, both public.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexLogin extends MaptexEntity {

    public String user;
    public String pass;
}
