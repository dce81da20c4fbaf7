// Stand-in for the Kayako messenger SDK's SolidColor (not served here).
package com.kayako.sdk.android.k5.messenger.style.type;

public class SolidColor {

    public SolidColor(int color, boolean isResource) {
    }
}
