package app.rx;

import rx.Subscriber;

/**
 * Subscriber of a server answer; completion needs no work unless a subclass says so.
 */
public abstract class ResultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
