/*
 * Tab four shows the page at url_base followed by dir_view4.
 */
package jp.co.eldarex.webdacapoapp;

public class t04_activity extends web_tab_activity {

    public t04_activity() {
        super(R.layout.t04_activity, R.string.url_base, R.string.dir_view4);
    }
}
