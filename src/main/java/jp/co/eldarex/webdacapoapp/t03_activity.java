/*
 * Tab three shows the page at url_base followed by dir_view3.
 */
package jp.co.eldarex.webdacapoapp;

public class t03_activity extends web_tab_activity {

    public t03_activity() {
        super(R.layout.t03_activity, R.string.url_base, R.string.dir_view3);
    }
}
