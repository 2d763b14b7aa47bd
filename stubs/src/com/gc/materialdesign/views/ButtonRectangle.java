// Stand-in for the material design library's rectangular button: a plain Button.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text; the three text appearances are not applied.
     */
    public void setText(CharSequence text, int appearance, int smallAppearance, int largeAppearance) {
        setText(text);
    }
}
