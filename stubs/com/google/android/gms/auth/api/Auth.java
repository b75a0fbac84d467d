package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt). There is no Google server here:
 * signing in gives a local account on this device (see GoogleSignIn).
 */
public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
