// Stand-in for Crashlytics Answers (it reports to Fabric's servers and is not served here): keeps the events logged.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final Answers instance = new Answers();
    public final List<CustomEvent> events = new ArrayList<>();

    public static Answers getInstance() {
        return instance;
    }

    /**
     * Keeps each event in memory; Answers sends it to its servers.
     */
    public void logCustom(CustomEvent event) {
        events.add(event);
    }
}
