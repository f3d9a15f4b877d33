// Stand-in for the colour picker library's com.flask.colorpicker.OnColorSelectedListener (not
// served by any registry here). A small working replacement written from this app's callers.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
