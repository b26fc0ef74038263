/*
 * First dialog of the book VIP offer. It binds book_activity_config into the shared VIP layout and
 * hands clicks to its listener, or just dismisses when there is none. Between show and dismiss it
 * marks the book dialog as showing in ConfigManager. Dismissing a dialog that was on screen calls
 * onShowNext when the second config has a big image.
 */
package app.vip.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lshd.juliang.klzq.R;

import app.base.BaseDialog;
import app.manager.ConfigManager;
import app.util.DataUtils;

/**
 * Book VIP offer, showing book_activity_config. On dismiss its next step (onShowNext, the
 * BookDialog) follows when book_activity_config2 has a big image.
 */
public class AdDialog extends BaseDialog {

    public AdDialogCallback listener;

    public static abstract class AdDialogCallback {
        public abstract void onAction(View v, AdDialog dialog);

        public abstract void onShowNext();
    }

    public AdDialog(Context context) {
        super(context);
        setContent(R.layout.dialog_vip, context.getResources().getDimensionPixelSize(R.dimen.dialog_width), Gravity.CENTER);
    }

    public static AdDialog create(Context context) {
        return new AdDialog(context);
    }

    public AdDialog withListener(AdDialogCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void initViews() {
        bindPromotion(DataUtils.getInstance().getConfig().getBook_activity_config(), R.string.dialog_vip_book);
    }

    @Override
    public void onAction(View v) {
        if (listener != null) {
            listener.onAction(v, this);
        } else {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        ConfigManager.getInstance().setBookDialogShowing(true);
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss, which clears it, so a second dismiss, or the dismiss of a
        // dialog never shown, does not call onShowNext.
        boolean showing = isShowing();
        super.dismiss();
        // The flag is cleared before onShowNext runs, so a next dialog whose show sets the flag
        // leaves it true.
        ConfigManager.getInstance().setBookDialogShowing(false);
        if (showing && listener != null && hasBigImage(DataUtils.getInstance().getConfig().getBook_activity_config2())) {
            listener.onShowNext();
        }
    }
}
