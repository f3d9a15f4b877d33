/*
 * A button that can load its typeface from an app asset. The asset path comes from the
 * CustomFontFamily styleable attribute in the layout XML. Every constructor runs the superclass
 * first and then applyCustomFont. The one-argument constructor passes null attributes, so a button
 * built in code keeps its default typeface.
 */
package com.prilavex.analogneonclock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.prilavex.analogneonclock.R;

public class CustomButton extends AppCompatButton {
    public CustomButton(Context context) {
        super(context);
        applyCustomFont(context,null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context,attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Index 0 is the first attribute of the CustomFontFamily styleable. It is null when
            // the layout does not set it, and the typeface is then left unchanged.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontFamily);
            String fontFamily = typedArray.getString(0);
            if (fontFamily != null) {
                try {
                    // The path is looked up inside the app's assets. If loading fails, the stack
                    // trace is printed and the button keeps its current typeface.
                    Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), fontFamily);
                    setTypeface(customFont);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The TypedArray is returned to the framework's pool after use.
            typedArray.recycle();
        }
    }
}
