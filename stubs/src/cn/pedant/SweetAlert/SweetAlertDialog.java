// Stand-in for the SweetAlert dialog library: a plain Dialog with a title, a content text and a
// confirm and a cancel button; a given Typeface goes on its texts.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    private static final int[] TYPE_COLORS = {Color.DKGRAY, Color.rgb(198, 40, 40), Color.rgb(46, 125, 50), Color.rgb(230, 81, 0)};

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView titleView, contentView;
    private final Button confirmButton, cancelButton;
    private OnSweetClickListener confirmListener, cancelListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE, null);
    }

    public SweetAlertDialog(Context context, Typeface typeface) {
        this(context, NORMAL_TYPE, typeface);
    }

    public SweetAlertDialog(Context context, int alertType) {
        this(context, alertType, null);
    }

    public SweetAlertDialog(Context context, int alertType, Typeface typeface) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        // The alert type only picks the title's colour here, and a type outside 0 to 3 falls back
        // to dark gray; the SweetAlert library shows an animated icon for each type instead.
        titleView.setTextColor(TYPE_COLORS[alertType >= 0 && alertType < 4 ? alertType : 0]);
        contentView = new TextView(context);
        confirmButton = new Button(context);
        cancelButton = new Button(context);
        cancelButton.setVisibility(View.GONE);
        for (TextView view : new TextView[]{titleView, contentView, confirmButton, cancelButton}) {
            if (typeface != null) {
                view.setTypeface(typeface);
            }
            layout.addView(view);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(SweetAlertDialog.this);
                } else {
                    cancel();
                }
            }
        });
        setContentView(layout);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }
}
