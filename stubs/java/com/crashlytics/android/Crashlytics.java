// Stand-in for Crashlytics (it reports to Fabric's servers and is not served here).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
