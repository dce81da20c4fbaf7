// Stand-in for the Kayako messenger SDK's ForegroundFactory (not served here).
package com.kayako.sdk.android.k5.messenger.style;

public class ForegroundFactory {

    public enum ForegroundOption { CONSTELLATION }

    public static class Foreground {
    }

    public static Foreground getForeground(ForegroundOption option) {
        return new Foreground();
    }
}
