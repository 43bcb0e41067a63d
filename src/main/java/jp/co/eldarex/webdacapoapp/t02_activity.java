/*
 * Tab two is the only tab that takes url_base_mag, joined with dir_view2.
 */
package jp.co.eldarex.webdacapoapp;

public class t02_activity extends web_tab_activity {

    public t02_activity() {
        super(R.layout.t02_activity, R.string.url_base_mag, R.string.dir_view2);
    }
}
