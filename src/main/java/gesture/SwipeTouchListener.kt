package gesture

import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Drags target sideways with the finger on view. Let go past thresholdPercent of the screen width
 * it reports the swipe; short of it the target springs back.
 */
class SwipeTouchListener(
    view: View,
    private val target: View,
    private val thresholdPercent: Float,
    private val listener: ScreenSwipeListener
) : View.OnTouchListener {

    private var downX = 0f

    init {
        view.setOnTouchListener(this)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val distance = event.rawX - downX
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.rawX
            MotionEvent.ACTION_MOVE -> target.translationX = distance
            MotionEvent.ACTION_UP -> {
                val threshold = view.resources.displayMetrics.widthPixels * thresholdPercent / 100
                if (abs(distance) > threshold) listener.onScreenSwiped()
                else target.animate().translationX(0f).start()
            }
            MotionEvent.ACTION_CANCEL -> target.animate().translationX(0f).start()
        }
        return true
    }
}
