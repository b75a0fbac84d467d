/*
 * Main menu activity that on creation tries to sign in to Google Play Games when no account is
 * stored yet. Sign-in runs in steps: a cached account that already has the games scopes is used as
 * is, then a silent sign-in is tried, and only if that fails is the interactive sign-in intent
 * started, whose result arrives in onActivityResult. Every successful step stores the account in
 * GameShell.GoogleAccountSignedIn. Each resume registers the fragment manager, shows new-version
 * information and resumes music.
 */
package com.quadator.endlesstales;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.quadator.AppShell;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class InitialMenuActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppShell.AdManager.initialize(this);
        //Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SetFullScreen();
        setContentView(R.layout.activity_initialmenu);

        GameShell.CurrentActivityViewName = "InitialMenu";

        // The stored account lives in GameShell, so a menu reopened later, as SaveExit does, skips
        // sign-in once one step has succeeded.
        if (GameShell.GoogleAccountSignedIn == null) performGooglePlaySignIn();
    }

    @Override
    public void onBackPressed() {
        //Back button is disabled
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameShell.pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SetFullScreen();

        GameShell.CurrentFragmentManager = getSupportFragmentManager();
        GameShell.showNewVersionInfos(this);
        GameShell.resumeMusic();
    }

    public void SetFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void performGooglePlaySignIn() {
        GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // A last signed-in account that already holds every scope of the games options is accepted
        // without contacting the service.
        if (GoogleSignIn.hasPermissions(account, googleSignInOptions.getScopeArray())) {
            GameShell.GoogleAccountSignedIn = account;
            return;
        }
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                googleSignInOptions);
        // Silent sign-in finishes asynchronously; passing the activity ties the listener to this
        // activity's lifecycle.
        signInClient.silentSignIn().addOnCompleteListener(this,
                task -> {
                    if (task.isSuccessful()) {
                        GameShell.GoogleAccountSignedIn = task.getResult();
                    } else {
                        task.getException();
                        // Falls back to the interactive sign-in screen only when silent sign-in
                        // did not succeed.
                        startSignInIntent();
                    }
                });
    }

    protected void startSignInIntent() {

        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        // The request code is the one onActivityResult checks to recognise this result.
        startActivityForResult(intent, AppShell.INTENT_GOOGLE_SIGNIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for other request codes are left to super alone.
        if (requestCode == AppShell.INTENT_GOOGLE_SIGNIN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            if (result.isSuccess()) {
                GameShell.GoogleAccountSignedIn = result.getSignInAccount();
            } else {
                String message = result.getStatus().getStatusMessage();
                // When the status carries no message, a fixed explanation is shown instead.
                if (message == null || message.isEmpty()) {
                    message = "Log in to Google Play Services was not possible.\nPlease, verify if you have Google Play Games installed";
                }
                new AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }


}
