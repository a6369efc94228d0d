package connection

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.vp.batterylifeguard.DebugLog
import com.vp.mob.app.flash.SwipeScreenViewActivity
import com.vp.mob.app.service.ForegroundService

/**
 * Joins the lock-screen view to ForegroundService: once bound, the screen hears its battery
 * events.
 */
class ServiceConnectionHandler(
    private val connectionId: Int,
    private val activity: SwipeScreenViewActivity
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        activity.service = (binder as ForegroundService.LocalBinder).getService()
        activity.service.callback = activity
        activity.isServiceBound = true
        DebugLog.log("ServiceConnection", "$connectionId connected to $name")
    }

    override fun onServiceDisconnected(name: ComponentName) {
        activity.isServiceBound = false
    }
}
