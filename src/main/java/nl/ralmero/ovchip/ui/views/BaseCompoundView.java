/*
 * Base for compound views built on LinearLayout. Each constructor calls the matching superclass
 * constructor and then inflateLayout, so child views exist once construction ends. inflateLayout
 * runs inside this constructor, before subclass field initializers, so implementations must not
 * depend on their own fields.
 */
package nl.ralmero.ovchip.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseCompoundView extends LinearLayout {

	public BaseCompoundView(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		inflateLayout(context);
	}

	public BaseCompoundView(final Context context) {
		super(context);
		inflateLayout(context);
	}

	public BaseCompoundView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflateLayout(context);
	}

	public BaseCompoundView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	protected abstract void inflateLayout(Context context);

}
