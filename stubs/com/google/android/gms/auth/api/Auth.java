package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt). This machine has no Google account
 * and no Play services, so every sign-in is refused (see GoogleSignIn).
 */
public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
