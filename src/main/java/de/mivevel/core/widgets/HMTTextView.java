/*
 * A TextView that, when built with XML attributes outside the layout editor, hands itself, those
 * attributes and the ids of its styleable and font attribute to FontUtils.setFont.
 */
package de.mivevel.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import de.mivevel.core.R;
import de.mivevel.core.utils.FontUtils;

public class HMTTextView extends TextView implements HasTypeface {
	// public methods//////////////////////////////////////////////////////////
	public HMTTextView(Context context) {
		// Code-only construction has no attributes, so setFont is never called here.
		super(context);
	}

	public HMTTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// the custom font is not applied in the layout editor
		if (!isInEditMode()) {
			FontUtils.setFont(this, context, attrs,
					R.styleable.de_mivevel_core_widgets_HMTTextView,
					R.styleable.de_mivevel_core_widgets_HMTTextView_font);
		}
	}

	public HMTTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Repeats the two-argument constructor's check, since this constructor calls super
		// directly rather than delegating.
		if (!isInEditMode()) {
			FontUtils.setFont(this, context, attrs,
					R.styleable.de_mivevel_core_widgets_HMTTextView,
					R.styleable.de_mivevel_core_widgets_HMTTextView_font);
		}
	}
}
