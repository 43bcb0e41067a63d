/*
 * Splash screen: shows a title-less layout, then after 800 ms splashHandler opens
 * WebDacapoActivity and finishes the splash so Back does not return to it.
 */
package jp.co.eldarex.webdacapoapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class splash_activity extends Activity{
    private Handler hdl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.splash_activity);

        hdl = new Handler();
        // Posted on the main thread's handler; onDestroy clears it.
        hdl.postDelayed(new splashHandler(), 800);
    }

    @Override
    protected void onDestroy() {
        // Left with Back within the delay: the tab screen is not opened after all.
        hdl.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class splashHandler implements Runnable {
        public void run() {
            Intent i = new Intent(getApplication(), WebDacapoActivity.class);
            startActivity(i);
            // Removes the splash from the back stack.
            finish();
        }
    }
}
