/*
 * Stand-in for the Firebase Realtime Database client's DatabaseError (see FirebaseDatabase). The
 * in-memory database never fails, so none is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private String message;

    private DatabaseError() {
    }

    public String getMessage() {
        return message;
    }
}
