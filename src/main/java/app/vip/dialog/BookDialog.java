/*
 * Second dialog of the book VIP offer, with the same layout and width as AdDialog but bound to
 * book_activity_config2. Clicks go to the listener, or dismiss the dialog when there is none. show
 * and dismiss set and clear the same ConfigManager flag that AdDialog uses.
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
 * Second step of the book VIP offer, showing book_activity_config2 (its big image and jump URL).
 */
public class BookDialog extends BaseDialog {

    public ReminderDialogCallback listener;

    public static abstract class ReminderDialogCallback {
        public abstract void onAction(View v, BookDialog dialog);
    }

    public BookDialog(Context context) {
        super(context);
        setContent(R.layout.dialog_vip, context.getResources().getDimensionPixelSize(R.dimen.dialog_width), Gravity.CENTER);
    }

    public static BookDialog create(Context context) {
        return new BookDialog(context);
    }

    public BookDialog withListener(ReminderDialogCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void initViews() {
        bindPromotion(DataUtils.getInstance().getConfig().getBook_activity_config2(), R.string.dialog_vip_book_reminder);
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
        // No next step follows this dialog, and dismiss clears the shared flag even when the
        // dialog was not showing.
        super.dismiss();
        ConfigManager.getInstance().setBookDialogShowing(false);
    }
}
