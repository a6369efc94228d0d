package com.vp.batterylifeguard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * WorkManager worker that checks on BatteryBGServiceOreo on a background thread. doWork reports
 * Result.success() whatever happens.
 */
public class PeriodicTask extends Worker {

    private Context context;

    public PeriodicTask(
            final Context context,
            WorkerParameters workerParameters) {
        super(context, workerParameters);

        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        startServiceIfNeeded(context);
        return ListenableWorker.Result.success();
    }

    /**
     * Calls startForegroundService only when the service does not appear as running and the device
     * runs O or later. Otherwise it does nothing.
     */
    private void startServiceIfNeeded(Context context) {
        if (!isServiceRunning(BatteryBGServiceOreo.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent serviceIntent = new Intent(context, BatteryBGServiceOreo.class);
                context.startForegroundService(serviceIntent);
            }
        }
    }

    /**
     * Check if a service is already running.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        // From O, getRunningServices lists only the caller's own services. Integer.MAX_VALUE puts
        // no cap on the list.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
