/*
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics SDK), not the real library. Crash
 * reporting is a service that is not rebuilt here; this kit reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
