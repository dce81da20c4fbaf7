/*
 * Wraps one error message, set through the constructor but still publicly writable.
 */
package ir.zallenex.sdk_services.models;

import ir.zallenex.sdk_services.models.base.MaptexEntity;

public class MaptexError extends MaptexEntity {

    public String message;

    public MaptexError(String message) {
        this.message = message;
    }
}
