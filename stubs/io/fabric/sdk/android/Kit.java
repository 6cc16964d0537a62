/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric SDK), not the real library: the type that
 * Fabric.Builder.kits takes. It does nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
