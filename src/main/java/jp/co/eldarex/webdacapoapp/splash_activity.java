package jp.co.eldarex.webdacapoapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class splash_activity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.splash_activity);

        // After 800 ms, opens the tab screen and finishes, so Back does not return to the splash.
        Handler hdl = new Handler();
        hdl.postDelayed(new splashHandler(), 800);
    }

    class splashHandler implements Runnable {
        public void run() {
            Intent i = new Intent(getApplication(), WebDacapoActivity.class);
            startActivity(i);
            finish();
        }
    }
}
