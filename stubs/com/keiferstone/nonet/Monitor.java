// Stand-in for NoNet's Monitor (not served). It reads the platform ConnectivityManager
// (getActiveNetworkInfo().isConnected()) and reports 100 (connected) or 101 (not connected)
// to the callback on the main thread: once after start, then whenever the state changes, as
// seen on each connectivity broadcast and, if polling, on a Handler poll at the configured
// frequencies. With the snackbar option, an Activity shows a "No internet connection" Snackbar
// while it is not connected. stop() ends the watching; a monitor started with an Activity also
// stops when that Activity is destroyed. It sends nothing over the network.
package com.keiferstone.nonet;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;

public final class Monitor {

    private static final int CONNECTED = 100;
    private static final int DISCONNECTED = 101;

    public interface Callback {
        /** onConnectionEvent(status): 100 connected, 101 not connected. */
        void a(int status);
    }

    private final Context context;
    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Configuration configuration;
    private boolean poll;
    private boolean snackbar;
    private Snackbar notice;
    private Callback callback;
    private int status;
    private boolean running;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            check();
            handler.postDelayed(this, 1000L * (status == CONNECTED
                    ? configuration.connectedPollSeconds : configuration.disconnectedPollSeconds));
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            check();
        }
    };

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity a, Bundle b) { }
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }

        public void onActivityDestroyed(Activity a) {
            if (a == context) {
                stop();
            }
        }
    };

    private Monitor(Context context) {
        this.context = context;
        this.appContext = context.getApplicationContext();
    }

    private void start() {
        running = true;
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycle);
        }
        handler.post(poll ? pollTask : new Runnable() {
            @Override
            public void run() {
                check();
            }
        });
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacksAndMessages(null);
        appContext.unregisterReceiver(receiver);
        if (context instanceof Activity) {
            ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        }
    }

    private void check() {
        if (!running) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        int now = info != null && info.isConnected() ? CONNECTED : DISCONNECTED;
        if (now != status) {
            status = now;
            if (snackbar && context instanceof Activity) {
                showNotice(now == DISCONNECTED);
            }
            if (callback != null) {
                callback.a(now);
            }
        }
    }

    /** Shows the notice on the Activity's content until the connection is back. */
    private void showNotice(boolean show) {
        if (show) {
            notice = Snackbar.make(((Activity) context).findViewById(android.R.id.content),
                    "No internet connection", Snackbar.LENGTH_INDEFINITE);
            notice.show();
        } else if (notice != null) {
            notice.dismiss();
            notice = null;
        }
    }

    public static final class Builder {
        private final Monitor monitor;

        Builder(Context context) {
            monitor = new Monitor(context);
        }

        /** configure(configuration). */
        public Builder a(Configuration configuration) {
            monitor.configuration = configuration;
            return this;
        }

        /** poll(): also look again at the configured frequencies. */
        public Builder b() {
            monitor.poll = true;
            return this;
        }

        /** snackbar(): show the on-screen notice while not connected. */
        public Builder a() {
            monitor.snackbar = true;
            return this;
        }

        /** callback(callback). */
        public Builder a(Callback callback) {
            monitor.callback = callback;
            return this;
        }

        /** start(). */
        public Monitor c() {
            monitor.start();
            return monitor;
        }
    }
}
