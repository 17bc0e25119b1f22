package de.mivevel.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import de.mivevel.core.widgets.HasTypeface;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * FontUtils enables you to load and style a font dynamically.
 *
 *
 */
public final class FontUtils {

    /**
     * Private constructor for preventing the class instantiation.
     */
    private FontUtils(){};

    /**
     * The font cache contains all assigned font names and its references.
     */
    private static final Map<String, SoftReference<Typeface>> fontCache = new HashMap<String, SoftReference<Typeface>>();

    /**
     * Sets the font of a TextView or Button instance by an existing font file
     * name and style.
     *
     * @param hasTypefaceObject
     *            the TextView or Button to apply the custom font. This can be
     *            any object that implements the <code>HasTypeface</code>
     *            interface.
     * @param context
     *            the context.
     * @param attr
     *            the attr.
     * @param attributesArray
     *            the attributes predefined in the XML.
     * @param attributesIndex
     *            the index of the value in the XML.
     */
    public static void setFont(HasTypeface hasTypefaceObject, Context context,
                               AttributeSet attr, int[] attributesArray,
                               int attributesIndex) {
        TypedArray typedArray = context.obtainStyledAttributes(attr,
                attributesArray);

        String fontName = typedArray.getString(attributesIndex);
        setFont(hasTypefaceObject, context, fontName);
        typedArray.recycle();
    }

    /**
     * Sets a font on a text view.
     *
     * @param hasTypefaceObject
     *            the view to which the font has to be assigned
     * @param context
     *            the application context
     * @param fontName
     *            the name of the font
     * @return true if font was assigned successfully, false otherwise
     */
    private static boolean setFont(HasTypeface hasTypefaceObject,
                                   Context context, String fontName) {

        boolean success = false;
        if (!TextUtils.isEmpty(fontName)) {
            try {
                Typeface typeface = getTypeface(context, fontName);
                hasTypefaceObject.setTypeface(typeface);
                success = true;
            } catch (Exception ex) {
                Log.e(FontUtils.class.getSimpleName(), "Could not get typeface: " + fontName, ex);
            }
        }

        return success;
    }

    /**
     * Reads out the style attributes and creates a {@link Typeface} from it.
     *
     * @param context
     *            the context.
     * @param themedAttrs
     *            the styleable typed array obtained from the applied style.
     * @param fontNameAttributeIndex
     *            the attribute index of the attribute containing the name of
     *            the font.
     * @return the {@link Typeface}.
     */
    public static Typeface getTypeface(Context context,
                                       TypedArray themedAttrs, int fontNameAttributeIndex) {
        if (themedAttrs == null) {
            return Typeface.DEFAULT;
        }

        String fontName = themedAttrs.getString(fontNameAttributeIndex);

        return TextUtils.isEmpty(fontName) ? Typeface.DEFAULT : FontUtils
                .getTypeface(context, fontName);
    }

    /**
     * Gets the Typeface by name.
     *
     * @param context
     *            the context to access the fonts.
     * @param fontName
     *            the name of the font to create the typeface with.
     * @return the typeface as specified in the parameters.
     */

    public static Typeface getTypeface(Context context, String fontName) {
        synchronized (fontCache) {

            Typeface tf;
            if (fontCache.get(fontName) != null
                    && (fontCache.get(fontName)).get() != null) {
                tf = fontCache.get(fontName).get();
            } else {
                try {
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/"
                            + fontName);
                    fontCache.put(fontName, new SoftReference<Typeface>(tf));
                } catch (Exception ex) {
                    Log.e(FontUtils.class.getSimpleName(), "Could not get typeface: " + fontName, ex);
                    tf = Typeface.DEFAULT;
                }
            }
            return tf;
        }
    }

}
