/*
 * Holds feedback strings; ParamsHelper sends name as fullname and message as contents.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexFeedback extends MaptexEntity {

    public String name;
    public String email;
    public String subject;
    public String message;
}
