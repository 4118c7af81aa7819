/*
 * Text field that, once built, replaces its typeface with a Roboto font fetched from FontManager,
 * chosen by the custom robotoStyle XML attribute.
 */
package nl.ralmero.ovchip.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.fonts.FontManager;

public class RobotoEditText extends EditText {

    public RobotoEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotoEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Called after super so setTypeface acts on a constructed view; the two-argument
        // constructor also ends here, with defStyle 0.
        this.applyRobotoFont(context, attrs);
    }

    /**
     * Sets the Roboto font defined by the style attribute.
     */
    private void applyRobotoFont(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Roboto);
        // The font lookup is skipped in the layout editor preview, but the attributes are still
        // recycled below.
        if (!this.isInEditMode()) {
            // An absent attribute reads as 0, so only the value 1 selects bold; 0 or any other
            // value falls to regular.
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

}
