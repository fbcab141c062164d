/*
 * Stand-in for Fabric/Crashlytics, a crash-reporting service that no registry here serves: it
 * reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * No members, unlike the real kit with its reporting calls such as logException.
 */
public class Crashlytics extends Kit {
}
