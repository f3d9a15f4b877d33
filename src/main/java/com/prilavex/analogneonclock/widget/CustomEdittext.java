/*
 * An editable text field whose typeface can come from a font file in the app's assets. The file is
 * named by the CustomFontFamily attribute in layout XML. Each constructor defers to the superclass
 * and then calls applyCustomFont. Code-built instances pass null attributes and keep the default
 * font.
 */
package com.prilavex.analogneonclock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.prilavex.analogneonclock.R;

public class CustomEdittext extends AppCompatEditText {
    public CustomEdittext(Context context) {
        super(context);
        applyCustomFont(context,null);
    }

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public CustomEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context,attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads the first CustomFontFamily attribute. A missing attribute yields null, and the
            // font is then left as it is.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontFamily);
            String fontFamily = typedArray.getString(0);
            if (fontFamily != null) {
                try {
                    // Looks up the asset path. An exception is only printed, so a bad path leaves
                    // the field in its previous typeface.
                    Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), fontFamily);
                    setTypeface(customFont);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Recycling frees the TypedArray back to the framework pool after use.
            typedArray.recycle();
        }
    }

}
