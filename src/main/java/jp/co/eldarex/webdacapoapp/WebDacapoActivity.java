/*
 * Tabbed main screen. onCreate stores the instance in a static field, sets up a custom title bar,
 * then adds five tabs, each built by createTabSpec from an icon, a label and an activity class to
 * launch, and selects the first tab.
 */
package jp.co.eldarex.webdacapoapp;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class WebDacapoActivity extends TabActivity {

	/**
	 * Set in onCreate, so it refers to the most recently created instance.
	 */
	public static WebDacapoActivity webDacapo;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webDacapo = this;

		// Window features must be requested before setContentView, and setFeatureInt can only
		// follow it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
        setContentView(R.layout.tabbar);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

        TabHost tabHost = getTabHost();

        //タブを作成
        tabHost.addTab(createTabSpec(tabHost, R.drawable.tab_01, getString(R.string.tab_01), t01_activity.class));
        tabHost.addTab(createTabSpec(tabHost, R.drawable.tab_02, getString(R.string.tab_02), t02_activity.class));
        tabHost.addTab(createTabSpec(tabHost, R.drawable.tab_03, getString(R.string.tab_03), t03_activity.class));
        tabHost.addTab(createTabSpec(tabHost, R.drawable.tab_04, getString(R.string.tab_04), t04_activity.class));
        tabHost.addTab(createTabSpec(tabHost, R.drawable.tab_05, getString(R.string.tab_05), t05_activity.class));

        //デフォルトのタブを設定
        tabHost.setCurrentTab(0);
    }


    
	/**
	 * Inflates the tab indicator with its icon and text; the label also serves as the tab tag.
	 */
	private TabHost.TabSpec createTabSpec(TabHost tabHost, int image, String label, Class<?> cls) {
	    LayoutInflater inflater = LayoutInflater.from(this);

	    View view = inflater.inflate(R.layout.tabitem, null);
	    ImageView imageView = view.findViewById(R.id.tab_item_icon);
	    imageView.setImageResource(image);

	    TextView txt = view.findViewById(R.id.tab_item_text);
	    txt.setText(label);

	    TabHost.TabSpec spec = tabHost.newTabSpec(label);
	    spec.setIndicator(view);

	    Intent intent = new Intent();
	    intent.setClass(this, cls);
	    // The tab's content is the given activity, started through an explicit intent.
	    spec.setContent(intent);

	    return spec;
	}

}
