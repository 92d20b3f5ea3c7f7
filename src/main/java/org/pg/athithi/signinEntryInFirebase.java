/*
 * Reads the account's record once and, only when nothing is stored at that uid, writes Name, Photo
 * and Email and reports the record as new. Each call fetches the references again, then chooses
 * the user or owner list by type. The answer reaches the caller only through the listener, since
 * the read completes after addEntry has returned.
 */
package org.pg.athithi;

import android.content.Context;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * Creates a record with Name, Photo and Email under Staysafe/userlist/<uid> for type "u" or
 * Staysafe/ownerlist/<uid> for type "o". Any other type writes nothing. The record is read first,
 * so whether one was created is known only when the listener is called.
 */
@Keep
@KeepClassMembers
public class signinEntryInFirebase
{
    DatabaseReference mainRef;
    DatabaseReference userlistRef;
    DatabaseReference ownerlistRef;
    /**
     * Told once the record is read: true when this call created it.
     */
    public interface EntryListener {
        void onEntry(boolean oldOrNew);
    }

    /**
     * Starts false and becomes true only when this object creates a record.
     */
    boolean oldOrNew=false;
    public boolean addEntry(Context context,View view,final String type, final String uid, final String email, final String name, final String photoUrl, final EntryListener listener)
    {
        mainRef=FirebaseDatabase.getInstance().getReference("Staysafe");
        userlistRef=mainRef.child("userlist");
        ownerlistRef=mainRef.child("ownerlist");
        if(type.equals("u"))
        {
            userlistRef.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                   // A null value means nothing is stored at this uid, so a record is created; an
                   // existing record is left untouched and reported as not new.
                   if(dataSnapshot.getValue()==null)
                   {
                       userlistRef.child(uid).removeValue();
                       DatabaseReference temp = userlistRef.child(uid);
                       temp.child("Name").removeValue();
                       // Each field is written on its own; a null photoUrl writes null, which
                       // leaves Photo absent.
                       temp.child("Name").setValue(name);
                       temp.child("Photo").removeValue();
                       temp.child("Photo").setValue(photoUrl);
                       temp.child("Email").removeValue();
                       temp.child("Email").setValue(email);
                       oldOrNew=true;
                   }
                   listener.onEntry(oldOrNew);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read still answers the listener, so SignIn can move on even when
                    // the read is refused; nothing is written in that case.
                    listener.onEntry(oldOrNew);
                }
            });
        }
        else if(type.equals("o"))
        {
            // Same steps as for users, under ownerlist.
            ownerlistRef.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    if(dataSnapshot.getValue()==null)
                    {
                        ownerlistRef.child(uid).removeValue();
                        DatabaseReference temp=ownerlistRef.child(uid);
                        temp.child("Name").removeValue();
                        temp.child("Name").setValue(name);
                        temp.child("Photo").removeValue();
                        temp.child("Photo").setValue(photoUrl);
                        temp.child("Email").removeValue();
                        temp.child("Email").setValue(email);
                        oldOrNew = true;
                    }
                    listener.onEntry(oldOrNew);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    listener.onEntry(oldOrNew);
                }
            });
        }
        return oldOrNew;
    }
}
