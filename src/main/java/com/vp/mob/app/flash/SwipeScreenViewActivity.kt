/*
 * Shows a full-screen battery screen over the lock screen, tinted by a saved color choice, and
 * keeps it current while a charger is attached. onCreate sets up the window, keyguard, swipe
 * handling and ripple; onStart binds to ForegroundService and onStop unbinds it. Battery
 * broadcasts arrive through handleBatteryEvent, and onResume also calls updateBatteryUi, which
 * reads BatteryInfo and redraws text, icons and animations. When power is disconnected the ripple
 * stops and the activity finishes itself.
 */
package com.vp.mob.app.flash

import activity.BaseActivity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.vp.batterylifeguard.BatteryInfo
import com.vp.batterysafeguard.R
import com.vp.mob.app.service.ForegroundService
import connection.ServiceConnectionHandler
import databinding.SwipeScreenViewBinding
import event.EventHooks
import gesture.ScreenSwipeListener
import gesture.SwipeTouchListener
import listener.BatteryEventListener
import viewmodel.ScreenViewModel

/**
 * Covers the deprecated window flags, systemUiVisibility and requestWindowFeature calls used in
 * onCreate.
 */
@Suppress("DEPRECATION")
class SwipeScreenViewActivity : BaseActivity(), BatteryEventListener, ScreenSwipeListener {

    /**
     * Assigned in onCreate before setContentView; every UI method below reads it, so none may run
     * before onCreate.
     */
    private lateinit var binding: SwipeScreenViewBinding //Screen View Binding Variable

    private lateinit var sharedPreferences: SharedPreferences //Shared Preferences Object
    /**
     * Starts as Black, so a saved color index outside 0..2 leaves the screen black.
     */
    private var backgroundColorRes: Int = R.color.Black //Background Color Resourse Variable
    private val swipeThreshold = 15.00f //Swipe Threshold Screen Unlocking Variable
    /**
     * Public; onStop reads it to decide whether to unbind, and this class only ever sets it back
     * to false.
     */
    var isServiceBound = false //Foreground Service Bind Check Boolean

    /**
     * Touched only in onStop, and only when isServiceBound is true, so it is never read
     * uninitialized there.
     */
    lateinit var service : ForegroundService  //Foreground Service Object
    /**
     * One instance per activity, passed to both bindService and unbindService, since Android only
     * unbinds the exact connection object that was bound.
     */
    private val serviceConnection = ServiceConnectionHandler(1, this)
    private lateinit var foregroundServiceIntent: Intent //Foreground Intent Object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPreferences = getSharedPreferences(
            "com.vp.batterysafeguard",
            Context.MODE_PRIVATE
        ) //getting the shared preferences object
        foregroundServiceIntent =
            Intent(this, ForegroundService::class.java) //getting the foreground service intent

        //Hide Title
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Hide Status Bar
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        //Check the sdk version
        val sdkVersion = Build.VERSION.SDK_INT

        // Maps the saved index to a color, for example 1 gives Blue; the same color tints the
        // status bar, the navigation bar and the root view.
        when (sharedPreferences.getInt("flash_scr_bg_col", 0)) {
            0 -> {
                backgroundColorRes = R.color.Black
            }

            1 -> {
                backgroundColorRes = R.color.Blue
            }
            2 -> {
                backgroundColorRes = R.color.DarkRed
            }
        }
        window.navigationBarColor = ContextCompat.getColor(this, backgroundColorRes)
        window.statusBarColor = ContextCompat.getColor(this, backgroundColorRes)
        // Inflated after requestWindowFeature and the window flags, because window features must
        // be requested before setContentView.
        binding = SwipeScreenViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val viewModel = ViewModelProvider(this).get(ScreenViewModel::class.java)
        // Lets the layout's data-bound expressions observe lifecycle-aware data.
        binding.setLifecycleOwner(this)

        // From API 27 the activity-level calls replace the window flags used on older versions.
        if (sdkVersion >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager =
                (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
            // Passing a null callback means success or failure of the keyguard dismissal is not
            // observed.
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            )
        }
        // Paints the root view with the same resolved color as the system bars, keeping the screen
        // one uniform color.
        binding.screen.setBackgroundResource(backgroundColorRes)
        // Hands the screen view twice, the swipe threshold and this activity as the
        // ScreenSwipeListener; the instance itself is not stored.
        SwipeTouchListener(binding.screen, binding.screen, swipeThreshold, this)
        //Hide the system bars in immersive mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView: View = window.decorView
            // Plain IMMERSIVE, not sticky, so bars hidden here reappear after an edge swipe and
            // stay shown until this is set again.
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
        //Start Ripple Effect Animation
        binding.content.rippleBackground.startRippleAnimation()
    }


    /**
     * BatteryInfo reads the last sticky ACTION_BATTERY_CHANGED intent without registering
     * anything.
     */
    override fun handleBatteryEvent(intent: Intent, action: String) {
        //Read the current battery status from the sticky battery broadcast
        val batteryStatus = BatteryInfo(this)
        // Runs for every event, before the action is matched, including actions with no branch
        // below.
        EventHooks.onBatteryEvent()


        // Unmatched actions change nothing on screen.
        when (action) {
            Intent.ACTION_POWER_CONNECTED -> {
                //Start Ripple Effect Animation
                binding.content.rippleBackground.startRippleAnimation()
                updateBatteryUi()
            }

            Intent.ACTION_BATTERY_CHANGED -> {
                updateBatteryUi()
            }

            Intent.ACTION_POWER_DISCONNECTED -> {
                //Stop Ripple Effect Animation
                binding.content.rippleBackground.stopRippleAnimation()
                updateBatteryUi()
                // The UI is refreshed before finishing, so the final frame shows the unplugged
                // state.
                finish()
            }

            Intent.ACTION_BATTERY_LOW -> {
                updateBatteryUi()
            }

            Intent.ACTION_BATTERY_OKAY -> {
                updateBatteryUi()
            }

        }
    }

    /**
     * Checks first so stopRippleAnimation is only called while the ripple runs; onResume restarts
     * it through updateBatteryUi when charging.
     */
    override fun onPause() {
        //Stop Ripple Effect Animation
        if(binding.content.rippleBackground.isRippleAnimationRunning)
            binding.content.rippleBackground.stopRippleAnimation()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every return to the foreground, so the screen is current even if broadcasts
        // were missed while paused.
        updateBatteryUi()
    }

    //Updates the UI of Lock Screen According to the Battery Status
    private fun updateBatteryUi() {
        // Read the current battery status from the sticky battery broadcast
        val batteryStatus = BatteryInfo(this)

        binding.content.levelInfo.label.text = batteryStatus.levelText
        binding.content.tvBatteryStatus.text = batteryStatus.statusText
        // Temperature and health share one label on two lines.
        binding.content.detailInfo.label.text =
            batteryStatus.temperatureText + "\n" + batteryStatus.healthText

        val batteryPercentage = batteryStatus.level
        // An unplugged value, or any value other than these three, goes to the else branch.
        when (val chargePlug = batteryStatus.plugged) {
            BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_PLUGGED_WIRELESS -> {

                binding.content.ivChargingMode.visibility = View.VISIBLE
                // Sets the level icon first; the plug type then only chooses the separate
                // charging-mode icon, for example USB at 85% gives ic_usb_charging_mode plus
                // ic_battery_charging_80.
                updateChargingIcon(batteryStatus)
                val resId: Int = when (chargePlug) {
                    BatteryManager.BATTERY_PLUGGED_AC -> R.drawable.ic_ac_charging_mode
                    BatteryManager.BATTERY_PLUGGED_USB -> R.drawable.ic_usb_charging_mode
                    // Only wireless charging is left here
                    else -> R.drawable.ic_wireless_charging_mode
                }
                binding.content.ivChargingMode.setImageResource(resId)

                // Blink the icon continuously
                startBlinkAnimation(binding.content.ivBatteryChargingIcon)
                startBlinkAnimation(binding.content.ivBatteryChargingIconBg)
                //Start Ripple Effect Animation
                if(!binding.content.rippleBackground.isRippleAnimationRunning)
                    binding.content.rippleBackground.startRippleAnimation()
            }

            else -> {
                // Clears the blink before the icon is swapped, so the static level icon stays
                // fully visible.
                binding.content.ivBatteryChargingIcon.clearAnimation()
                binding.content.ivBatteryChargingIconBg.clearAnimation()
                binding.content.ivChargingMode.visibility = View.GONE
                //Stop Ripple Effect Animation
                binding.content.rippleBackground.stopRippleAnimation()
                // For example 25% selects ic_battery_20 and 19% the alert icon; a level outside
                // 0..100 matches nothing and the previous icon stays.
                when (batteryPercentage) {
                    in 0..19 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_alert)
                    in 20..29 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_20)
                    in 30..49 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_30)
                    in 50..59 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_50)
                    in 60..79 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_60)
                    in 80..89 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_80)
                    in 90..99 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_90)
                    in 100..100 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_100)
                }
            }
        }

        // Applied on every update in both branches, so the icons and labels stay white over any
        // background color.
        binding.content.ivChargingMode.setColorFilter(ContextCompat.getColor(this, R.color.White))
        binding.content.levelInfo.label.setTextColor(ContextCompat.getColor(this, R.color.White))
        binding.content.levelInfo.icon.setColorFilter(ContextCompat.getColor(this, R.color.White))
        binding.content.detailInfo.icon.setColorFilter(ContextCompat.getColor(this, R.color.White))
        binding.content.detailInfo.label.setTextColor(ContextCompat.getColor(this, R.color.White))
    }

    //Update The Battery Charging Icon Image According to the Battery Status
    private fun updateChargingIcon(
        batteryStatus: BatteryInfo,
    ) {
        // Same bands as the unplugged case but with charging drawables; 0..19 still uses the alert
        // icon, and levels outside 0..100 leave the icon unchanged.
        when (batteryStatus.level) {
            in 0..19 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_alert)
            in 20..29 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_charging_20)
            in 30..49 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_charging_30)
            in 50..59 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_charging_50)
            in 60..79 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_charging_60)
            in 80..89 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_charging_80)
            in 90..99 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_charging_90)
            in 100..100 -> binding.content.ivBatteryChargingIcon.setImageResource(R.drawable.ic_battery_charging_100)
        }
    }

    //To Blink the Battery Icon and Charging Icon
    private fun startBlinkAnimation(
        imageView: AppCompatImageView
    ) {
        // Fades from opaque to transparent in 1000 ms, then REVERSE fades back, so one full blink
        // takes 2 seconds and repeats without end.
        val blinkAnimation = AlphaAnimation(1.0f, 0.0f)
        blinkAnimation.duration = 1000 // Duration of the animation in milliseconds
        blinkAnimation.interpolator = LinearInterpolator()
        blinkAnimation.repeatCount = Animation.INFINITE
        blinkAnimation.repeatMode = Animation.REVERSE

        imageView.startAnimation(blinkAnimation)
    }

    override fun onStart() {
        super.onStart()
        // Bind to the foreground service
        bindService(foregroundServiceIntent, serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onStop() {
        // Unbinding only when a bind is recorded avoids unbindService on a connection that was
        // never connected.
        if (isServiceBound) {
            // Remove the callback when the activity is stopped
            service.callback = null
            // Unbind from the service
            unbindService(serviceConnection)
            isServiceBound = false
        }
        super.onStop()
    }

}
