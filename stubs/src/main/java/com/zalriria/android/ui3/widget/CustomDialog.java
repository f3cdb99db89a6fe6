// Stand-in for the UI widget library's message dialog (com.zalriria.android.ui3.widget): a message with an optional button.
package com.zalriria.android.ui3.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a titleless dialog: a centred white message on a dark box and, for one_btn only, a
 * ButtonView below it. Builder setters only store values that create() reads, though the button
 * looks up the positive listener when clicked, not when built. setMessage and
 * setTwoLineResultMessage write one field, so the later call wins.
 */
public class CustomDialog extends Dialog {

    /** one_btn: the message and one positive button; no_btn: the message only (back closes it). */
    public enum Type { one_btn, no_btn }

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private Type type = Type.one_btn;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** The short result text of a tip dialog; shown like the message. */
        public Builder setTwoLineResultMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** The button calls its listener with BUTTON_POSITIVE, then dismisses the dialog. */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(40, 30, 40, 30);
            box.setBackgroundColor(0xF0303030);
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(0xFFFFFFFF);
            text.setTextSize(20);
            text.setGravity(Gravity.CENTER);
            box.addView(text);
            if (type == Type.one_btn) {
                ButtonView button = new ButtonView(context, null);
                button.setText(positiveText);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = 30;
                box.addView(button, lp);
            }
            dialog.setContentView(box);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
