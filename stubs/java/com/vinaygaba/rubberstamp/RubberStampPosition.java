// Stand-in for the RubberStamp library's positions (not served here).
package com.vinaygaba.rubberstamp;

public enum RubberStampPosition {
    CENTER, BOTTOM_RIGHT
}
