package com.google.android.gms.auth.api.signin;

/** Part of the Google Sign-In stand-in: a signed-in account (the stand-in never makes one). */
public class GoogleSignInAccount {
}
