/*
 * Unlike the web tabs, tab five extends Activity directly and only sets its layout, so all fitting
 * and touch handling is left to the view that the layout declares.
 */
package jp.co.eldarex.webdacapoapp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Comic tab: its layout shows the page comic_1 in an ImageViewEx, which fits and centres it.
 */
public class t05_activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.t05_activity);
    }
}
