// Stand-in for the material design library's colour selector: only its listener type.
package com.gc.materialdesign.widgets;

public class ColorSelector {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
