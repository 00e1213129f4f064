// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner), which no registry serves: HTML to
// styled text, handed on to android.text.Html.
package net.nightwhistler.htmlspanner;

import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;

public class HtmlSpanner {

    @SuppressWarnings("deprecation")
    public Spannable fromHtml(String html) {
        return new SpannableString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html));
    }
}
