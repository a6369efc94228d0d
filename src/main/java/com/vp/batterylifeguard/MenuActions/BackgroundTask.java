package com.vp.batterylifeguard.MenuActions;

import android.os.AsyncTask;

/**
 * Executing this task throws AbstractMethodError on the background thread.
 */
public class BackgroundTask extends AsyncTask<Void, String, String> {
    // No background work is implemented here.
    @Override
    protected String doInBackground(Void... params) {
        throw new AbstractMethodError();
    }
}
