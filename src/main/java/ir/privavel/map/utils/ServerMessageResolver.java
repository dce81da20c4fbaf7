/*
 * Turns a raw server or network message into user-facing text from the app's string resources.
 * Matching is on the exact message string: null gives "", a known message gives its resource text,
 * and anything else falls back to the some_error_happened text.
 */
package ir.privavel.map.utils;

import android.content.Context;

import ir.privavel.map.R;

public class ServerMessageResolver {

    public static String getLocalizedMessage(Context context, String message) {

        String finalMessage = "";
        // A switch on a null String throws NullPointerException, so null is screened out here and
        // the empty initial value is returned.
        if (message != null) {

            // String cases compare with equals, so case and spacing must match exactly.
            // "Unauthorized" and "unauthorized" are both listed, but "UNAUTHORIZED", or "ok " with
            // a trailing space, falls to default.
            switch (message) {
                case "ok":
                    finalMessage = context.getResources().getString(R.string.successfully_done);
                    break;

                case "empty result":
                    finalMessage = context.getResources().getString(R.string.no_data_available_in_server);
                    break;

                // Both spellings of the created message resolve to the same text.
                case "successful created":
                case "successfully created":
                    finalMessage = context.getResources().getString(R.string.successful_created);
                    break;

                case "unauthorized":
                case "Unauthorized":
                    finalMessage = context.getResources().getString(R.string.unauthorized);
                    break;

                case "Unauthorized login":
                    finalMessage = context.getResources().getString(R.string.unauthorized_login);
                    break;

                case "Conflict resource":
                    finalMessage = context.getResources().getString(R.string.Conflict_resource);
                    break;

                // Two different server messages share the telephone_number_not_found text.
                case "telephone number isn't valid":
                case "verification failed":
                    finalMessage = context.getResources().getString(R.string.telephone_number_not_found);
                    break;

                case "Bad request!":
                    finalMessage = context.getResources().getString(R.string.Bad_request);
                    break;
                case "Resource already exists":
                    finalMessage = context.getResources().getString(R.string.resource_exixts_already);
                    break;
                case "Request failed!":
                    finalMessage = context.getResources().getString(R.string.request_failed);
                    break;
                // This message and "No Internet Connection" below both resolve to
                // no_internet_connection.
                case "مشکل ارتباط با اینترنت":
                    finalMessage = context.getResources().getString(R.string.no_internet_connection);
                    break;
                case "No Internet Connection":
                    finalMessage = context.getResources().getString(R.string.no_internet_connection);
                    break;
                case "Authentication Failed!!":
                    finalMessage = context.getResources().getString(R.string.authentication_failed);
                    break;
                // Matched character for character, including the full sentence and its final
                // period; any change in the server's wording sends it to default.
                case "Resource cannot be created: Identity names may not have a space character at the beginning or end.":
                    finalMessage = context.getResources().getString(R.string.registeration_failed);
                    break;

                case "Invalid Password!!":
                    finalMessage = context.getResources().getString(R.string.password_is_wrong);
                    break;

                case "Not Found Bookmark":
                    finalMessage = context.getResources().getString(R.string.no_bookmark_available);
                    break;

                case "Not Found Ticket":
                    finalMessage = context.getResources().getString(R.string.no_ticket_available);
                    break;

                // Matches only the bare "Not Found". The longer "Not Found Bookmark", "Not Found
                // Ticket" and "Not Found register" have their own cases, so the order of the cases
                // does not matter.
                case "Not Found":
                    finalMessage = context.getResources().getString(R.string.not_available_tag);
                    break;

                // A Forbidden reply is shown as a wrong verification code rather than a general
                // permission error.
                case "Forbidden":
                    finalMessage = context.getResources().getString(R.string.not_correct_code_verification);
                    break;

                case "Not Found register":
                    finalMessage = context.getResources().getString(R.string.register_same_username);
                    break;

                case "sms has sent":
                    finalMessage = context.getResources().getString(R.string.verification_code_sent);
                    break;

                default:
                    finalMessage = context.getResources().getString(R.string.some_error_happened);
                    break;
            }
        }
        return finalMessage;
    }
}
