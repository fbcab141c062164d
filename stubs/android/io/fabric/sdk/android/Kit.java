/*
 * Stand-in for Fabric/Crashlytics, a crash-reporting service that no registry here serves: it
 * reports nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
