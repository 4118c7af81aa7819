/*
 * Label that picks a Roboto typeface from FontManager by the robotoStyle attribute, as the
 * edit-text variant does, and also rewrites incoming text. Each setText call copies the text,
 * swaps every URLSpan for a LinkSpanWrapper over the same range, then enables link clicks; text
 * without URL spans is set unchanged.
 */
package nl.ralmero.ovchip.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.fonts.FontManager;

public class RobotoTextView extends TextView {

    public RobotoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.applyRobotoFont(context, attrs);
    }

    /**
     * Sets the Roboto font defined by the style attribute.
     */
    private void applyRobotoFont(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Roboto);
        if (!this.isInEditMode()) {
            // Value 1 picks bold; 0, which is also the default when the attribute is missing, and
            // any other value pick regular.
            int textStyle = arr.getInt(R.styleable.Roboto_robotoStyle, 0);

            switch (textStyle) {
                case 0x01:  // Bold
                    this.setTypeface(FontManager.getInstance().getTypeface("Roboto-Bold.ttf"));
                    break;
                default:    // Regular
                    this.setTypeface(FontManager.getInstance().getTypeface("Roboto-Regular.ttf"));
                    break;
            }
        }
        arr.recycle();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }

    /* Replace URLSpans with LinkSpanWrappers */
    private void replaceUrlSpan(SpannableStringBuilder strBuilder, URLSpan urlSpan) {
        // Range and flags are copied so the wrapper covers exactly the text and span behaviour of
        // the link it replaces.
        int start = strBuilder.getSpanStart(urlSpan);
        int end = strBuilder.getSpanEnd(urlSpan);
        int flags = strBuilder.getSpanFlags(urlSpan);

        LinkSpanWrapper spWrap = new LinkSpanWrapper(this, urlSpan);
        strBuilder.setSpan(spWrap, start, end, flags);
        // Removing the original leaves the wrapper as the only span of the two on that text.
        strBuilder.removeSpan(urlSpan);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // A null text is ignored, so the view keeps whatever it showed before.
        if(text != null) {
            // Working on a copy lets spans be swapped without touching the caller's CharSequence.
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);

            URLSpan[] spans = strBuilder.getSpans(0, text.length(), URLSpan.class);
            boolean useCustomHandling = ((spans != null) && (spans.length > 0));
            if (useCustomHandling) {
                for (URLSpan span : spans) {
                    this.replaceUrlSpan(strBuilder, span);
                }

                super.setText(strBuilder, type);

                this.setLinksClickable(true);
                // Without LinkMovementMethod, taps are not routed to the spans, so the wrapped
                // links would not react.
                this.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                super.setText(text, type);
            }
        }
    }
}
