/*
 * Reward-ad prompt on the dialog_alert layout, centered and dialog_width wide, with its confirm
 * button relabeled; callers set the message and an AdDialogListener after creating it, and only
 * the confirm path reaches the listener.
 */
package app.base.core.ad.dialog.reward;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lshd.juliang.klzq.R;

import app.base.BaseDialog;

/**
 * Offers a reward ad: the message, a confirm button that closes it and calls
 * AdDialogListener.onConfirm, and a cancel button that only closes it.
 */
public class AdDialog extends BaseDialog {

    public AdDialogListener listener;

    public static abstract class AdDialogListener {
        public abstract void onConfirm();
    }

    public AdDialog(Context context) {
        super(context);
        // Shares dialog_alert with AlertDialogBuilder; initViews replaces the confirm label with
        // the reward text.
        setContent(R.layout.dialog_alert, context.getResources().getDimensionPixelSize(R.dimen.dialog_width), Gravity.CENTER);
    }

    public static AdDialog create(Context context) {
        return new AdDialog(context);
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.alert_confirm)).setText(R.string.dialog_reward_confirm);
        // The dialog is dismissed before onConfirm runs, so the listener can open the ad or
        // another dialog without this one still showing; with a null listener the click only
        // closes it.
        findViewById(R.id.alert_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        findViewById(R.id.alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.alert_message)).setText(message);
    }

    public void setListener(AdDialogListener listener) {
        this.listener = listener;
    }
}
