package com.google.android.gms.auth.api.signin;

/** Part of the Google Sign-In stand-in: the local account of this device. */
public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
