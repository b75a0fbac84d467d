package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Part of the Google Sign-In stand-in: there is no sign-in screen here (the silent sign-in always
 * succeeds), so a result from that screen is a cancelled sign-in.
 */
public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED));
    }
}
