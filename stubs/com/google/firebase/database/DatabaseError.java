// Stand-in for the Firebase Realtime Database's DatabaseError (not served): the error a listener's
// onCancelled gets when the database's rules refuse a read (see FirebaseDatabase).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
