/*
 * Startup screen that loads all cached data and files once its layout exists, then hands over to
 * the main menu. If loading fails, it stays open and shows an error.
 */
package com.quadator.endlesstales;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quadator.endlesstales.utils.LibUtils;

public class StartupActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        // Hides the status bar with a window flag, whereas the other activities use system UI
        // visibility flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//Remove notification bar
        setContentView(R.layout.activity_startup);

        GameShell.CurrentActivityViewName = "Startup";
    }

    @Override
    public void onBackPressed() {
        //Ignored
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // finish after starting the menu keeps this screen off the back stack, so loading runs
        // once per launch.
        if (GameShell.loadAllCacheAndFiles(
                getApplicationContext())) {
            Intent myIntent = new Intent(this, InitialMenuActivity.class);
            startActivity(myIntent);
            finish();
        } else
            LibUtils.showError(getString(R.string.errorLoadingData), this);
    }
}
