/*
 * Configurable two-button alert on the dialog_alert layout, centered and dialog_width wide; the
 * setters write straight to the layout's views, and one ButtonListener gets the choice. Both
 * buttons share one click handler, which closes the dialog first and then picks the callback by
 * the id of the clicked view.
 */
package app.dialog.superuser;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lshd.juliang.klzq.R;

import app.base.BaseDialog;

/**
 * Alert with title, message, a confirm and a cancel button; either button closes it after telling
 * the ButtonListener.
 */
public class AlertDialogBuilder extends BaseDialog {

    public ButtonListener listener;

    public interface ButtonListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public AlertDialogBuilder(Context context) {
        super(context);
        setContent(R.layout.dialog_alert, context.getResources().getDimensionPixelSize(R.dimen.dialog_width), Gravity.CENTER);
    }

    public static AlertDialogBuilder from(Context context) {
        return new AlertDialogBuilder(context);
    }

    @Override
    public void initViews() {
        // Any view other than the confirm button counts as negative, and only the cancel button is
        // wired here; with no listener a click just closes the dialog.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener == null) {
                    return;
                }
                if (v.getId() == R.id.alert_confirm) {
                    listener.onPositiveClick();
                } else {
                    listener.onNegativeClick();
                }
            }
        };
        findViewById(R.id.alert_confirm).setOnClickListener(click);
        findViewById(R.id.alert_cancel).setOnClickListener(click);
    }

    /**
     * Returns the view as a TextView, so id must name a TextView in dialog_alert.
     */
    public TextView text(int id) {
        return findViewById(id);
    }

    public void setTitleText(String title) {
        text(R.id.alert_title).setText(title);
    }

    public void setMessageText(String message) {
        text(R.id.alert_message).setText(message);
    }

    /** Size in pixels. */
    public void setMessageTextSize(float size) {
        // COMPLEX_UNIT_PX takes the value as raw pixels, not scaled pixels, so 42f is 42 screen
        // pixels on every density.
        text(R.id.alert_message).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setMessageTextColor(int color) {
        text(R.id.alert_message).setTextColor(color);
    }

    public void setConfirmText(String confirm) {
        text(R.id.alert_confirm).setText(confirm);
    }

    public void setConfirmTextColor(int color) {
        text(R.id.alert_confirm).setTextColor(color);
    }

    public void setCancelText(String cancel) {
        text(R.id.alert_cancel).setText(cancel);
    }

    public void setCancelVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden cancel button takes no layout space.
        text(R.id.alert_cancel).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Covers only the back key; outside taps are set by setOutsideCancelable. Closing either way
     * does not reach the ButtonListener.
     */
    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setButtonListener(ButtonListener listener) {
        this.listener = listener;
    }
}
