package gesture

import android.app.Activity

/**
 * Hears a screen swiped away; by default an activity listening closes.
 */
interface ScreenSwipeListener {
    fun onScreenSwiped() {
        (this as? Activity)?.finish()
    }
}
