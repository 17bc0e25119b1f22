package de.mivevel.core.widgets;

import android.graphics.Typeface;

/**
 * A view whose typeface FontUtils can set, such as a TextView.
 */
public interface HasTypeface {

    void setTypeface(Typeface typeface);
}
