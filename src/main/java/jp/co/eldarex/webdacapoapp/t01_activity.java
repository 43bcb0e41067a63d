/*
 * Tab one shows the page at url_base followed by dir_view1.
 */
package jp.co.eldarex.webdacapoapp;

public class t01_activity extends web_tab_activity {

    public t01_activity() {
        super(R.layout.t01_activity, R.string.url_base, R.string.dir_view1);
    }
}
