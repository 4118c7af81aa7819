/*
 * A TextView that, at construction, replaces each URLSpan in its text with a ClickableSpan over
 * the same range and flags. Tapping a link reports the URL to Analytics and opens it with an
 * ACTION_VIEW intent. Only text present at construction is converted; text set later keeps its
 * URLSpans.
 */
package nl.ralmero.ovchip.ui.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import nl.ralmero.ovchip.util2.Analytics;

public class URLTextView extends TextView {

	private final Context context;

	public URLTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public URLTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		linkifyText();
	}

	private void linkifyText() {
		final SpannableStringBuilder spannable = new SpannableStringBuilder(getText());
		// The builder copies the text along with its span objects, so each span from getUrls can
		// be located and removed in the copy.
		for (final URLSpan span : getUrls()) {
			replaceUrlSpan(spannable, span);
		}
		setText(spannable);
		// LinkMovementMethod makes the clickable spans respond to taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void replaceUrlSpan(final SpannableStringBuilder spannable, final URLSpan span) {
		int start = spannable.getSpanStart(span);
		int end = spannable.getSpanEnd(span);
		int flags = spannable.getSpanFlags(span);
		spannable.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Analytics.sendUrlOpened(span.getURL());

				Uri uri = Uri.parse(span.getURL());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}, start, end, flags);
		// The original URLSpan is removed so that only the new span handles the tap.
		spannable.removeSpan(span);
	}

}
