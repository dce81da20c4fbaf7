/*
 * Builds a name from the local time to the second plus the first eight characters of a random
 * UUID, so names made in the same second most likely still differ. Locale.US keeps the digits
 * ASCII.
 */
package ir.privavel.map.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FileNameGenerator {

    public static String generate() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_"
                + UUID.randomUUID().toString().substring(0, 8);
    }
}
