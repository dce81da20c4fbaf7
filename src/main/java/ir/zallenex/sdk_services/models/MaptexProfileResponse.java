/*
 * Holds a profile reply: username, message and inetUserStatus as strings, the other profile values
 * as string arrays.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexProfileResponse extends MaptexEntity {

    public String username;
    public String[] mail;
    public String[] telephoneNumber;
    public String[] cn;
    public String[] postalAddress;
    public String message;
    public String inetUserStatus;
}
