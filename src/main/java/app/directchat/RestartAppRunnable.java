/*
 * Restarts the app: it launches the package's launch activity as a new task, then ends the process
 * at once with exit status 0.
 */
package app.directchat;

import android.content.Intent;

import com.whatsdirect.MainActivity;

public final class RestartAppRunnable implements Runnable {
    public final MainActivity activity;

    public RestartAppRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startActivity(Intent.makeRestartActivityTask(activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent()));
        Runtime.getRuntime().exit(0);
    }
}
