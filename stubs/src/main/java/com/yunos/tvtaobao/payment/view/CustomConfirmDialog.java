// Stand-in for the payment library's confirm dialog (com.yunos.tvtaobao.payment): a plain AlertDialog.
package com.yunos.tvtaobao.payment.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builder sets up a single AlertDialog call by call; create() returns that same instance every
 * time.
 */
public class CustomConfirmDialog extends AlertDialog {

    protected CustomConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final CustomConfirmDialog dialog;

        public Builder(Context context) {
            dialog = new CustomConfirmDialog(context);
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public CustomConfirmDialog create() {
            return dialog;
        }
    }
}
