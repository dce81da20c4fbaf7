/*
 * Carries an account's username, email, mobile number and password as unchecked public strings.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexAuthenticate extends MaptexEntity {

    public String username;
    public String email;
    public String mobile;
    public String password;
}
