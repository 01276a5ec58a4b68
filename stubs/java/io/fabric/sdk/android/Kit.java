/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric): one service kit started by
 * Fabric.with, here the Twitter sign-in and share kits.
 */
package io.fabric.sdk.android;

/**
 * No methods here, unlike Fabric's Kit.
 */
public abstract class Kit {
}
