/*
 * Result callback in which only onResult must be implemented and the other hooks do nothing.
 */
package ad.callback;

public abstract class ActionCallback {

    public abstract void onResult(boolean isSuccess);

    public void onStop() {

    }

    public void onStart() {
        //开始加载
    }

    public void onCancel() {
        //取消
    }
}
