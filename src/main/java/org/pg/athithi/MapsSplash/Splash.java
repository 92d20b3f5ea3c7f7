/*
 * Runs the launcher screen: it logs a hash of each app signing certificate, then reads the stored
 * account type to start or stop the owner notification service. After a 2-second delay
 * splashRunnable asks for fine-location permission on API 23 and above and opens UserMapList once
 * the permission is held and the network is not marked lost. The NoNet monitor's callback updates
 * netLost and reruns the runnable when a lost connection comes back. Every path to the next screen
 * goes through goToNext, which stops the monitor and finishes the splash; onDestroy cancels any
 * pending delayed run.
 */
package org.pg.athithi.MapsSplash;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.pg.athithi.OwnerSide.PGOwnerNotificationService;
import org.pg.athithi.R;
import org.pg.athithi.UserSide.UserSideRentAlarmBroadcast;
import org.pg.athithi.classCredentials;
import org.pg.athithi.signinEntryInFirebase;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class Splash extends Activity {
    ImageView splashImg;
    Runnable splashRunnable;
    String signedIn;
    String type;
    SharedPreferences prefs;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare it.
     */
    int ACCESS_FINE_LOCATION = 1;
    Boolean pendingACCESS_FINE_LOCATION = false;
    boolean ultimate = false;
    private FirebaseAuth.AuthStateListener mAuthListener;
    final String TAG = "gps";
    classCredentials credentials;
    signinEntryInFirebase signinFirebase;
    /**
     * Written only by the monitor callback; while it is true, no path calls goToNext.
     */
    boolean netLost = false;
    AlarmManager manager;
    PendingIntent pendingIntent;
    Monitor monitor;
    Handler handler;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back or a rotation within the delay must not open the next screen from this instance.
        handler.removeCallbacks(splashRunnable);
        monitor.stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The monitor watches the URL below; its callback reruns splashRunnable when the
        // connection returns after a loss, until goToNext stops it.
        Configuration configuration = NoNet.a()
                .a("https://google.com")
                .a(5)
                .b(60)
                .c(1)
                .a();
        monitor = NoNet.a(this).b().a(configuration).a()
                .a(new Monitor.Callback() {
            @Override
            public void a(int state) {
                // state has the state of the network you are listening to.
                // 101: connection lost, 100: connection back
                if (state == 101)
                    netLost = true;
                // A connection report moves on only after a loss has been seen; netLost is cleared
                // first so the checks inside splashRunnable let navigation through.
                if (netLost && state == 100) {
                    netLost = false;
                    splashRunnable.run();
                }

            }
        }).c();
        try {
            PackageInfo info;
            try {
                info = getPackageManager().getPackageInfo(
                        "org.pg.athithi",
                        PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    MessageDigest md = null;
                    try {
                        md = MessageDigest.getInstance("SHA");
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    md.update(signature.toByteArray());
                }
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
                info = null;
            }
        } catch (Exception e) {
        }
        try {
            // Logs the Base64 SHA digest of each signing certificate under the tag "KeyHash:"; a
            // missing package or algorithm is logged instead of thrown.
            PackageInfo info = getPackageManager().getPackageInfo("org.pg.athithi", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("KeyHash:", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.d("KeyHash:", e.toString());
        }
        // "not yet" is the value when no account type has ever been saved.
        prefs = getSharedPreferences("account_type",
                MODE_PRIVATE);
        type = prefs.getString("type", "not yet");
        splashRunnable = new Runnable() {
            @Override
            public void run() {
                // On API 23 and above checkPermission decides whether to navigate; below 23
                // permissions are granted at install, so only the network state is checked.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermission();
                }
                if (Build.VERSION.SDK_INT < 23 && !netLost) {
                    goToNext();
                }
            }
        };
        handler = new Handler();
        // The first attempt runs 2000 ms after creation; onDestroy removes it if the activity is
        // gone first.
        handler.postDelayed(splashRunnable, 2000);

        credentials = new classCredentials();
        // "o" starts the owner service, while "u", "not yet" and "signed out" stop it; any other
        // stored value leaves the service as it is.
        if (type.equals("o")) {
            startService(new Intent(getApplicationContext(), PGOwnerNotificationService.class));
        }
        if (type.equals("u") || type.equals("not yet") || type.equals("signed out")) {
            stopService(new Intent(getApplicationContext(), PGOwnerNotificationService.class));
        }
        if (type.equals("u")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.DATE, 30);
            calendar1.add(Calendar.MONTH, 1);
            Intent i = new Intent(this, UserSideRentAlarmBroadcast.class);
            PendingIntent.getBroadcast(this, 0, i, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences(
                "account_type", MODE_PRIVATE);
        // signedIn is refreshed from the same "type" key on every resume, so it reflects a value
        // written while the splash was paused.
        signedIn = prefs.getString("type", "not yet");
    }

    void checkPermission() {
        // When the permission is missing, the request's answer arrives in
        // onRequestPermissionsResult; when it is held, the app moves on at once unless offline.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);
            }
        } else {
            if (!netLost)
                goToNext();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array, as when the request is interrupted, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pendingACCESS_FINE_LOCATION = true;
            if (!netLost)
                goToNext();
        } else {
            // The dialog cannot be dismissed: Grant calls checkPermission again, which repeats the
            // request, and Later closes the splash without opening the next screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            builder.setTitle("Permission required").setMessage("Grant the permission to continue the process").setCancelable(false).setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkPermission();
                }
            }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void goToNext() {
        startActivity(new Intent(getApplicationContext(), UserMapList.class));
        // A connection that drops and returns later must not navigate a second time.
        monitor.stop();
        // Finishing removes the splash from the back stack, so Back from UserMapList does not
        // return here, and onDestroy then cancels any pending delayed run.
        finish();

    }
}
