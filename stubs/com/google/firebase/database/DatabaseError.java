// Stand-in for the Firebase Realtime Database's DatabaseError (not served). The in-process tree never
// refuses or cancels a read, so none is ever made; the type is here for the listeners' onCancelled.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
