// Stand-in for Firebase's Kotlin entry object Firebase (com.google.firebase.ktx), read as Firebase.INSTANCE.
package com.google.firebase.ktx;

public final class Firebase {
    public static final Firebase INSTANCE = new Firebase();

    private Firebase() {
    }
}
