/*
 * Holds an authentication reply: token, message and name as strings, phone numbers and status as
 * string arrays.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexAuthenticateResponse extends MaptexEntity {

    public String token;
    public String message;
    public String userName;
    public String[] phoneNumber;
    public String[] status;
}
