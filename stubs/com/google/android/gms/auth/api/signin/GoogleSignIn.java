package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt): with no Google server, a sign-in
 * gives a local account on this device, which stays the last signed-in account until the app's data
 * is cleared.
 */
public final class GoogleSignIn {
    static final String SIGNED_IN = "signed_in";

    private GoogleSignIn() {
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return preferences(context).getBoolean(SIGNED_IN, false) ? new GoogleSignInAccount() : null;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }
}
