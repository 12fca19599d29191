// Stand-in for the support library's v7 AlertDialog and its Builder, over the platform AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * This dialog is a platform AlertDialog with the platform theme, whereas the library's v7
 * AlertDialog is an AppCompat dialog.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int messageId;
        private boolean cancelable = true;
        private int positiveTextId;
        private DialogInterface.OnClickListener positiveListener;
        private int negativeTextId;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveTextId = textId;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeTextId = textId;
            negativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            if (messageId != 0) {
                dialog.setMessage(context.getText(messageId));
            }
            dialog.setCancelable(cancelable);
            if (positiveTextId != 0) {
                dialog.setButton(BUTTON_POSITIVE, context.getText(positiveTextId), positiveListener);
            }
            if (negativeTextId != 0) {
                dialog.setButton(BUTTON_NEGATIVE, context.getText(negativeTextId), negativeListener);
            }
            return dialog;
        }
    }
}
