// Stand-in for the Kayako messenger SDK (it needs a Kayako help desk and is not served here).
package com.kayako.sdk.android.k5.core;

import android.content.Context;

public class Kayako {

    private static Kayako instance;

    public static void initialize(Context context) {
        instance = new Kayako();
    }

    public static Kayako getInstance() {
        return instance;
    }

    public MessengerBuilder getMessenger() {
        return new MessengerBuilder();
    }
}
