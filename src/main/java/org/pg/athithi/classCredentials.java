/*
 * Copies the current Firebase user's uid, email, name and photo URL once, at construction, and
 * exposes them through getters; signedIn reports whether a user was present at that moment. A
 * later sign-in or sign-out leaves an existing instance unchanged, so a new instance is needed to
 * see the current state.
 */
package org.pg.athithi;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class classCredentials
{
    String uid;
    String email;
    String name;
    String photoUrl;
    boolean status;
    public classCredentials()
    {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if(currentUser!=null)
        {
            Log.v("12sign in","in splash user="+currentUser.getDisplayName()+" uid="+currentUser.getUid());
            uid = currentUser.getUid();
            email = currentUser.getEmail();
            name = currentUser.getDisplayName();
            // An account without a profile photo has no photo URL.
            photoUrl = currentUser.getPhotoUrl() == null ? null : currentUser.getPhotoUrl().toString();
            status=true;
        }
        else
        {
            // With no user every field is null and signedIn returns false.
            uid = null;
            name = null;
            email = null;
            photoUrl = null;
            status=false;
        }
    }
    public String getUid()
    {
        return uid;
    }
    public String getEmail()
    {
        return email;
    }
    public String getName()
    {
        return name;
    }
    public String getPhotoUrl()
    {
        return photoUrl;
    }
    public boolean signedIn()
    {
        return status;
    }
}
