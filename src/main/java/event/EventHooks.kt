package event

import com.vp.batterylifeguard.DebugLog

/**
 * Hooks run on app events; a battery event is logged while debug logging is on.
 */
object EventHooks {
    fun onBatteryEvent() {
        DebugLog.log("EventHooks", "battery event")
    }
}
