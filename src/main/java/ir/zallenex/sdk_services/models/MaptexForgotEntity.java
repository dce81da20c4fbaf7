/*
 * A model with one public message string and nothing else.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexForgotEntity extends MaptexEntity {

    public String message;
}
