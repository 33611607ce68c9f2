/*
 * Renders an html string as styled text in a TextView with the platform's Html.fromHtml.
 */
package com.welsalix.xikai.util;

import android.text.Html;
import android.widget.TextView;

/*在 TextView 中显示 html 文本*/

public class LoadHtmlTextUtil {

    /**
     * Images are not fetched: an &lt;img&gt; shows as the placeholder Html.fromHtml gives it.
     */
    public static void loadHtml(String html, TextView textView) {
        textView.setText(Html.fromHtml(html));
    }
}
