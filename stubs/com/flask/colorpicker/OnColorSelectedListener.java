/*
 * Stand-in for com.flask.colorpicker's listener of the same name, which no registry here serves:
 * told each colour the user touches on a ColorPickerView.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
