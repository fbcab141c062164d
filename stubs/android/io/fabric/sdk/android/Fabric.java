/*
 * Stand-in for Fabric/Crashlytics, a crash-reporting service that no registry here serves: it
 * reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    /**
     * Does nothing; the real Fabric.with starts the given kits.
     */
    public static void with(Context context, Kit... kits) {
    }
}
