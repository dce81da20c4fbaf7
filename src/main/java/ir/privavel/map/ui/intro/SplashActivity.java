/*
 * A launch screen that shows the splash layout, then opens the intro on first launch or
 * MainActivity otherwise, and finishes itself so it is removed from the back stack.
 */
package ir.privavel.map.ui.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ir.privavel.map.R;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.utils.AppPreferences;

public class SplashActivity extends AppCompatActivity {

    // region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Check whether it is first launch and redirect user to home or intro screen
        if (AppPreferences.getInstance(this).isFirstLaunch()) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            // The intro is entered with a fade, while the home screen uses a push-and-slide
            // transition.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.slide_out_right);
        }
    }
    // endregion
}
