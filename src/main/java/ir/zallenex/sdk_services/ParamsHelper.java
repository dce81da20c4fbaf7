/*
 * Builds a URL-encoded form body from a MaptexFeedback. name is sent as fullname and message as
 * contents, while subject and email keep their own names.
 */
package ir.zallenex.sdk_services;

import ir.zallenex.sdk_services.models.MaptexFeedback;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ParamsHelper {

    // form fields of the support desk's "create ticket" call
    public static RequestBody getFeedbockParams(MaptexFeedback feedback) {
        return new FormBody.Builder()
                .add("subject", feedback.subject)
                .add("fullname", feedback.name)
                .add("email", feedback.email)
                .add("contents", feedback.message)
                .build();
    }
}
