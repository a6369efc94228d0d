package listener

import android.content.Intent

/**
 * Hears the power and battery broadcasts that ForegroundService receives.
 */
interface BatteryEventListener {
    fun handleBatteryEvent(intent: Intent, action: String)
}
