/*
 * Replaces a URLSpan in a TextView's text so that a tap is reported to analytics before the link
 * opens. The wrapped span only supplies the URL, and its own onClick is never called.
 */
package nl.ralmero.ovchip.ui.views;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import nl.ralmero.ovchip.util2.Analytics;

/**
 * Stands in for a URLSpan: a tap reports the URL to analytics and then opens it.
 */
public class LinkSpanWrapper extends ClickableSpan {

    private final TextView textView;
    private final URLSpan span;

    public LinkSpanWrapper(TextView textView, URLSpan span) {
        this.textView = textView;
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        Analytics.sendUrlOpened(span.getURL());
        // Opens the URL through an ACTION_VIEW intent from the TextView's context; if no app
        // handles it, startActivity throws.
        textView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL())));
    }
}
