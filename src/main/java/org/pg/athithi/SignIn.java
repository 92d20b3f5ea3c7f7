/*
 * Signs a person in with Google or Facebook through Firebase Auth, records the account in the
 * database and opens the next screen for the chosen role. The Google path runs through a sign-in
 * intent whose result returns in onActivityResult and then goes to firebaseAuthWithGoogle. The
 * Facebook path runs through EasyLogin's FacebookNetwork, whose outcome reaches onLoginSuccess or
 * onError and then goes to handleFacebookAccessToken. Both paths end in signInEnd, which saves the
 * role, writes the record with signinEntryInFirebase and routes by role, by whether the record is
 * new and by the "from" extra the caller passed.
 */
package org.pg.athithi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;
import com.maksim88.easylogin.AccessToken;
import com.maksim88.easylogin.EasyLogin;
import com.maksim88.easylogin.listener.OnLoginCompleteListener;
import com.maksim88.easylogin.networks.FacebookNetwork;
import com.maksim88.easylogin.networks.SocialNetwork;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.pg.athithi.MapsSplash.UserMap;
import org.pg.athithi.MapsSplash.UserMapList;
import org.pg.athithi.OwnerSide.PGDetailsOne;
import org.pg.athithi.OwnerSide.PGOwnerNotificationService;
import org.pg.athithi.OwnerSide.ownerDashboard;
import org.pg.athithi.UserSide.Prebooking;
import org.pg.athithi.UserSide.UserSideRentAlarmBroadcast;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * One attempt's state lives in fields: the caller's extras read in onCreate, the ids set by the
 * auth callbacks, and the spinner shared by both buttons.
 */
@Keep
@KeepClassMembers
public class SignIn extends AppCompatActivity implements OnLoginCompleteListener
{
    final String TAG="55sign in";
    SignInButton googleSignIn;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Request code that marks the Google result in onActivityResult; every other result is handed
     * to EasyLogin.
     */
    private static final int RC_SIGN_IN=1000;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; signIn builds its intent
     * from it.
     */
    private GoogleApiClient mGoogleApiClient;
    LoginButton facebookSignIn;
    CallbackManager mCallbackManager;
    private EasyLogin mEasyLogin;
    /**
     * Permission list handed to each FacebookNetwork created in onCreate.
     */
    ArrayList<String> fbScope;
    FacebookNetwork facebook;
    LoginManager loginManager;

    /**
     * Spinner shown from either button's click; it cannot be cancelled by the user, so every path
     * that ends an attempt dismisses it in code before a dialog or in signInEnd.
     */
    KProgressHUD progress;
    View v;
    signinEntryInFirebase signInFirebase;

    /**
     * Role from the launching intent: "o" leads to owner screens and "u" to user screens;
     * signInEnd saves it to preferences.
     */
    String type;
    /**
     * Editor on the "account_type" preferences, where signInEnd stores the role under the key
     * "type".
     */
    SharedPreferences.Editor editor;
    /**
     * Used by signInEnd to write the profile record and learn whether it was created.
     */
    signinEntryInFirebase signinFirebase;
    /**
     * Screen the caller came from; "map", "list" and "prebook" each choose a different user-side
     * destination.
     */
    String from;
    /**
     * These five fields are filled only when from is "prebook", and are forwarded unchanged to
     * Prebooking.
     */
    String pgID;
    ArrayList<String> sharing;
    String name;
    String adress;
    String gender;
    /**
     * The Google path keeps the Google account id in gUid and the Firebase uid in gToken.
     */
    String gUid;
    String fbUid;
    String gToken;
    String fbToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        mCallbackManager = CallbackManager.Factory.create();
        googleSignIn=(SignInButton)findViewById(R.id.googleSignIn);
        mAuth=FirebaseAuth.getInstance();
        facebookSignIn=(LoginButton)findViewById(R.id.facebookSignIn);
        // EasyLogin is initialised before its instance is fetched; Facebook is then added to that
        // instance further down.
        EasyLogin.initialize();
        mEasyLogin = EasyLogin.getInstance();
        loginManager = LoginManager.getInstance();
        // Closing any earlier Facebook session here, and logging out every EasyLogin network
        // below, means each visit starts without a social login.
        if(loginManager!=null)
            loginManager.logOut();
        // Built once and reused by both buttons.
        progress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        Configuration configuration = NoNet.a().a("https://google.com").a(5).b(60).c(1).a();
        NoNet.a(this).b().a(configuration).a()
                .a(new Monitor.Callback() {
                    @Override
                    public void a(int newState) {

                    }
                })
                .c();

        signinFirebase = new signinEntryInFirebase();
        Intent intent=getIntent();
        // getStringExtra returns null for a missing extra, and from.equals would then throw, so
        // every caller must pass "from".
        type = intent.getStringExtra("type");
        from = intent.getStringExtra("from");
        if(from.equals("prebook"))
        {
            pgID= intent.getStringExtra("pgID");
            sharing= intent.getStringArrayListExtra("sharing");
            name= intent.getStringExtra("name");
            adress= intent.getStringExtra("adress");
            gender= intent.getStringExtra("gender");
        }
        editor=getSharedPreferences("account_type",Context.MODE_PRIVATE).edit();
        signInFirebase = new signinEntryInFirebase();
        // Requesting an ID token is what lets firebaseAuthWithGoogle build a Firebase credential;
        // requestEmail adds the address to the returned account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").requestEmail().build();
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext()).addApi(Auth.GOOGLE_SIGN_IN_API,gso).build();

        for(SocialNetwork network: mEasyLogin.getInitializedSocialNetworks())
        {
            network.logout();

        }
        // Shows the spinner and starts the Google flow; the outcome arrives in onActivityResult.
        googleSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                progress.setLabel("Please wait!!");
                progress.setDetailsLabel("We are signing you in");
                progress.show();
                signIn();
            }
        });

        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth)
            {
                FirebaseUser user=firebaseAuth.getCurrentUser();
                if(user!=null)
                {
                }
                else
                {

                }
            }
        };
        fbScope = new ArrayList<>();
        fbScope.addAll(Collections.singletonList("public_profile, email"));
        // With no networks held, Facebook is added directly; otherwise one FacebookNetwork is
        // added for each held network whose kind is not FACEBOOK, so a holder of only a FACEBOOK
        // network gains nothing.
        if(mEasyLogin.getInitializedSocialNetworks().size()>0)
        {
            for(SocialNetwork network : mEasyLogin.getInitializedSocialNetworks())
            {
                if(!network.getNetwork().equals(SocialNetwork.Network.FACEBOOK))
                {
                    mEasyLogin.addSocialNetwork(new FacebookNetwork(this,fbScope));
                }
            }
        }
        else
        {
            mEasyLogin.addSocialNetwork(new FacebookNetwork(this,fbScope));
        }
        // In every branch above a FACEBOOK network ends up registered, which the cast relies on.
        facebook = (FacebookNetwork) mEasyLogin.getSocialNetwork(SocialNetwork.Network.FACEBOOK);
        // Binds the Facebook login to this button with this activity as listener, so the outcome
        // comes back through onLoginSuccess or onError.
        facebook.requestLogin(facebookSignIn,this);
        // This listener itself only shows the spinner.
        facebookSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.setLabel("Please wait!!");
                progress.setDetailsLabel("We are signing you in");
                progress.show();
            }
        });
    }
    /**
     * Opens the Google account picker; the chosen account comes back to onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn()
    {
        Intent signInIntent=Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent,RC_SIGN_IN);
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);

        // Results with any other request code go to EasyLogin, which completes the Facebook login
        // from them.
        if (requestCode == RC_SIGN_IN)
        {

            // Reads the picked account or the failure status from the returned data.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.v("100sign",result.toString());
            // A Google success only yields an account; signing in to Firebase still happens in
            // firebaseAuthWithGoogle.
            if (result.isSuccess())
            {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            }
            else
            {
                Toast.makeText(getApplicationContext(),"Google sign in failed",Toast.LENGTH_LONG).show();
                // Failure clears the spinner and explains in a dialog, leaving the user on this
                // screen to try again.
                if(progress.isShowing())
                    progress.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SignIn.this, R.style.AlertDialogCustom));
                builder.setTitle("Error");
                builder.setMessage("Google sign in failed\nThis may be due to network error or you have previously logged in with facebook account.");
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        }
        else
        {
            mEasyLogin.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Exchanges the Google ID token for a Firebase credential; success stores the Firebase uid in
     * gToken and continues in signInEnd, and failure signs out of Firebase and Facebook and shows
     * a dialog.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct)
    {
        gUid = acct.getId();
        // Only the ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(SignIn.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task)
                    {
                        // Signing out of both Firebase and Facebook leaves no half-finished
                        // session before the next attempt. A failure is answered by the failure
                        // listener below; this one answers a cancelled sign-in.
                        if (task.isCanceled())
                        {
                            if(progress.isShowing())
                                progress.dismiss();
                            FirebaseAuth.getInstance().signOut();
                            LoginManager.getInstance().logOut();
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SignIn.this, R.style.AlertDialogCustom));
                            builder.setTitle("Error");
                            builder.setMessage("Google authentication failed.");
                            builder.setCancelable(true);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.show();
                        }
                    }
                }).addOnSuccessListener(SignIn.this, new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult)
            {
                gToken = authResult.getUser().getUid();
                signInEnd();
            }
        }).addOnFailureListener(SignIn.this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e)
            {
                // Failure clears the spinner, signs out of Firebase and Facebook, and shows a
                // dialog while the user stays on this screen.
                if (progress.isShowing())
                    progress.dismiss();
                FirebaseAuth.getInstance().signOut();
                LoginManager.getInstance().logOut();
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SignIn.this, R.style.AlertDialogCustom));
                builder.setTitle("Error");
                builder.setMessage("Google authentication failed.");
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
    }
    /**
     * Works like the Google path: token.getToken() feeds the Firebase credential, token.getUserId() is stored in
     * fbToken, and the Firebase uid is stored in fbUid.
     */
    private void handleFacebookAccessToken(AccessToken token)
    {
        fbToken = token.getUserId();
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(SignIn.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task)
                    {
                        // As for Google, only a cancelled sign-in is answered here.
                        if (task.isCanceled())
                        {
                            if(progress.isShowing())
                                progress.dismiss();
                            FirebaseAuth.getInstance().signOut();
                            LoginManager.getInstance().logOut();
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SignIn.this, R.style.AlertDialogCustom));
                            builder.setTitle("Error");
                            builder.setMessage("Facebook sign in failed");
                            builder.setCancelable(true);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                    // Closing the dialog also logs out every EasyLogin network, so
                                    // the next tap begins a new Facebook login.
                                    for(SocialNetwork network: mEasyLogin.getInitializedSocialNetworks())
                                    {
                                        network.logout();
                                    }
                                }
                            });
                            builder.show();
                        }
                    }
                }).addOnSuccessListener(SignIn.this, new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                fbUid = authResult.getUser().getUid();
                signInEnd();
            }
        }).addOnFailureListener(SignIn.this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e)
            {
                // Same clean-up as the Google failure path; the dialog's OK then logs out
                // EasyLogin's networks.
                if(progress.isShowing())
                    progress.dismiss();
                FirebaseAuth.getInstance().signOut();
                LoginManager.getInstance().logOut();
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SignIn.this, R.style.AlertDialogCustom));
                builder.setTitle("Error");
                builder.setMessage("Facebook authentication failed.\nThis may be due to network error or you have previously logged in with google account.");
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        for(SocialNetwork network: mEasyLogin.getInitializedSocialNetworks())
                        {
                            network.logout();
                            finish();
                        }
                    }
                });
                builder.show();
            }
        });
    }
    @Override
    public void onStart()
    {
        super.onStart();
        // The auth listener and the Google client are active only while the activity is started:
        // added and connected here, removed and disconnected in onStop.
        mAuth.addAuthStateListener(mAuthListener);
        mGoogleApiClient.connect();
    }
    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        if (mAuthListener != null)
        {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }
    /**
     * Common end of both sign-in paths: saves the role, dismisses the spinner, checks or writes
     * the database record for the current Firebase user, then opens the screen chosen by role,
     * record state and from.
     */
    void signInEnd()
    {
        editor.putString("type", type);
        // commit writes synchronously, so the role is stored before the next screen opens.
        editor.commit();
        if (progress.isShowing())
            progress.dismiss();
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // With no Firebase user nothing is written and no screen opens; the spinner is already
        // gone.
        if(currentUser!=null)
        {
            // The owner route depends on whether the entry is new, which is known once its read
            // returns.
            String photoUrl = currentUser.getPhotoUrl() == null ? null : currentUser.getPhotoUrl().toString();
            // addEntry answers only for type "u" or "o", so any other type leaves the user on this
            // screen.
            signinFirebase.addEntry(getBaseContext(),null, type, currentUser.getUid(), currentUser.getEmail(),currentUser.getDisplayName(),photoUrl, new signinEntryInFirebase.EntryListener() {
                @Override
                public void onEntry(boolean oldOrNew) {
                    // A newly created owner record sends the owner to PGDetailsOne with type
                    // "addpg"; an existing one goes to ownerDashboard, and both start the owner
                    // notification service first.
                    if(type.equals("o") && oldOrNew)
                    {
                        Intent intent=new Intent(getApplicationContext(),PGOwnerNotificationService.class);
                        startService(intent);
                        intent = new Intent(getApplicationContext(), PGDetailsOne.class);
                        intent.putExtra("type", "addpg");
                        finish();
                        startActivity(intent);
                    }
                    else if(type.equals("o") && !oldOrNew)
                    {
                        Intent intent=new Intent(getApplicationContext(),PGOwnerNotificationService.class);
                        startService(intent);
                        intent = new Intent(getApplicationContext(), ownerDashboard.class);
                        finish();
                        startActivity(intent);
                    }
                    else if(type.equals("u") && from.equals("map"))
                    {
                        GregorianCalendar gregorianCalendar = new GregorianCalendar();
                        gregorianCalendar.setTimeInMillis(System.currentTimeMillis());
                        // rent reminder on the 28th of next month
                        Calendar calendar = Calendar.getInstance();
                        // The day is set before the month is added and the time of day is kept;
                        // for example, on 31 January the date becomes 28 January, then 28
                        // February.
                        calendar.set(Calendar.DAY_OF_MONTH, 28);
                        calendar.add(Calendar.MONTH, 1);
                        Intent notificationintent = new Intent(getApplicationContext(), UserSideRentAlarmBroadcast.class);
                        // Request code 0 with the same intent yields an equal PendingIntent on
                        // each sign-in, so cancel drops the earlier reminder and only one stays
                        // pending.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, notificationintent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        alarmManager.cancel(pendingIntent);
                        // RTC_WAKEUP fires at that wall-clock time even while the device sleeps.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        Intent intent = new Intent(getApplicationContext(), UserMap.class);
                        finish();
                        startActivity(intent);
                    }
                    else if(type.equals("u") && from.equals("list"))
                    {
                        GregorianCalendar gregorianCalendar = new GregorianCalendar();
                        gregorianCalendar.setTimeInMillis(System.currentTimeMillis());
                        // rent reminder on the 28th of next month
                        Calendar calendar = Calendar.getInstance();
                        // Same reminder as in the map route; only the screen opened afterwards
                        // differs.
                        calendar.set(Calendar.DAY_OF_MONTH, 28);
                        calendar.add(Calendar.MONTH, 1);
                        Intent notificationintent = new Intent(getApplicationContext(), UserSideRentAlarmBroadcast.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, notificationintent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        alarmManager.cancel(pendingIntent);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);


                        Intent intent = new Intent(getApplicationContext(), UserMapList.class);
                        finish();
                        startActivity(intent);
                    }
                    else if(type.equals("u") && from.equals("prebook"))
                    {
                        // Forwards the prebook fields captured in onCreate, so Prebooking receives
                        // the same PG data it had before sign-in.
                        Intent intent=new Intent(getApplicationContext(),Prebooking.class);
                        intent.putExtra("pgID",pgID);
                        intent.putStringArrayListExtra("sharing",sharing);
                        intent.putExtra("name",name);
                        intent.putExtra("gender",gender);
                        intent.putExtra("adress",adress);
                        finish();
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes this screen without touching any sign-in in progress.
        finish();
    }

    @Override
    public void onLoginSuccess(SocialNetwork.Network network)
    {
        // Only a Facebook login is acted on; its access token feeds handleFacebookAccessToken.
        if(network == SocialNetwork.Network.FACEBOOK)
            handleFacebookAccessToken(mEasyLogin.getSocialNetwork(SocialNetwork.Network.FACEBOOK).getAccessToken());
    }
    @Override
    public void onError(SocialNetwork.Network network,String s)
    {
        // The error text may be null, so it is logged only when present.
        if(s!=null)
            Log.v("error",s);
        if(progress.isShowing())
            progress.dismiss();
       // Logs out every network so the next tap starts a fresh login.
       for(SocialNetwork net : mEasyLogin.getInitializedSocialNetworks())
        {
            net.logout();
        }
    }
}
