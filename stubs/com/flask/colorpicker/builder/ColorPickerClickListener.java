// Stand-in for the colour picker library's com.flask.colorpicker.builder.ColorPickerClickListener
// (not served by any registry here). A small working replacement written from this app's callers.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
