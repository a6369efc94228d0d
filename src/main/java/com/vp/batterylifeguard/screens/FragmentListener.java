/*
 * An empty interface; BatteryStatusFragment checks whether its host implements it.
 */
package com.vp.batterylifeguard.screens;

public interface FragmentListener {
}
