/*
 * Asks the signed-in person to confirm leaving, showing the photo and name taken from
 * classCredentials. Confirming signs out of Firebase, stops the owner notification service, logs
 * out every EasyLogin network, sets the saved role to "signed out" and returns to UserMapList;
 * cancelling only closes the screen. A connectivity monitor started in onCreate turns the sign-out
 * button off and on, and onDestroy stops it.
 */
package org.pg.athithi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;
import com.maksim88.easylogin.EasyLogin;
import com.maksim88.easylogin.networks.SocialNetwork;

import de.hdodenhof.circleimageview.CircleImageView;

import org.pg.athithi.MapsSplash.UserMapList;
import org.pg.athithi.OwnerSide.PGOwnerNotificationService;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class SignOut extends AppCompatActivity
{
    CircleImageView signOutImage;
    TextView signOutNameText;
    Button signOut,signOutCancel;
    classCredentials credentials;
    SharedPreferences.Editor editor;
    private EasyLogin mEasyLogin;
    /**
     * Set on monitor state 101 and cleared on the next state 100, so only a 100 that follows a 101
     * re-enables the button.
     */
    boolean netLost = false;
    Monitor monitor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate because a LayoutInflater accepts only one factory and
        // AppCompatActivity installs its own in onCreate.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_out);
        Configuration configuration = NoNet.a().a("https://google.com").a(5).b(60).c(1).a();
        // Kept in a field so onDestroy can stop it.
        monitor = NoNet.a(this).b().a(configuration).a()
                .a(new Monitor.Callback() {
                    @Override
                    public void a(int newState)
                    {
                        if(newState == 101)
                        {
                            netLost = true;
                            signOut.setEnabled(false);
                        }
                        if(newState == 100 && netLost)
                        {
                            netLost = false;
                            signOut.setEnabled(true);
                        }
                    }
                })
                .c();
        EasyLogin.initialize();
        mEasyLogin = EasyLogin.getInstance();
        signOut = (Button) findViewById(R.id.signOut);
        editor=getSharedPreferences("account_type",Context.MODE_PRIVATE).edit();
        signOutImage=(CircleImageView)findViewById(R.id.signOutImage);
        signOutNameText=(TextView)findViewById(R.id.signOutNameText);
        signOutCancel=(Button)findViewById(R.id.signOutNo);
        credentials = new classCredentials();
        // Photo and name are read from the Firebase user as it stands when this screen opens.
        Glide.with(getApplicationContext()).load(credentials.getPhotoUrl()).dontAnimate().into(signOutImage);
        String message="Are you sure you want to leave, "+credentials.getName()+" ?";
        signOutNameText.setText(message);
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Firebase sign-out comes first, then the notification service is stopped and
                // every social network is logged out.
                FirebaseAuth.getInstance().signOut();
                Intent intent=new Intent(getApplicationContext(),PGOwnerNotificationService.class);
                PGOwnerNotificationService notificationService=new PGOwnerNotificationService();
                notificationService.stopSelf();
                stopService(intent);
                for(SocialNetwork network : mEasyLogin.getInitializedSocialNetworks())
                {
                    network.logout();
                }
                // The "type" key that SignIn sets to the role is overwritten with "signed out";
                // apply saves it in the background.
                editor.putString("type","signed out");
                editor.apply();
                intent = new Intent(getApplicationContext(), UserMapList.class);
                // CLEAR_TOP removes activities above an existing UserMapList in the task, so back
                // does not return to screens opened while signed in.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        signOutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stopping the monitor ends its callbacks, which would otherwise keep toggling this
        // finished activity's button.
        monitor.stop();
    }
}
