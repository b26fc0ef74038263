/*
 * Shared state of the presenters: a view set by attachView, a loading flag that subclasses set
 * before a request and clear in its callbacks, and a CompositeSubscription that collects every
 * request so detach can end them all together.
 */
package app.base;

import java.util.Map;

import app.api.service.BookApi;
import app.manager.ConfigManager;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters: the attached view, one loading flag, and the requests it runs, which
 * end when it detaches.
 */
public class BasePresenter {
    /** HttpClient.request arguments: connect and read timeouts (s), re-login on an unknown session. */
    public static final int CONNECT_TIMEOUT = 10;
    public static final int READ_TIMEOUT = 15;
    public static final boolean CHECK_SESSION = true;

    protected Object view;
    protected boolean loading;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void attachView(Object view) {
        this.view = view;
    }

    public void detach() {
        view = null;
        loading = false;
        // Clearing the subscriptions stops the callbacks that would reset loading, so the flag is
        // reset here; clear, unlike unsubscribe, leaves the composite usable for a later attach.
        subscriptions.clear();
    }

    public boolean isLoading() {
        return loading;
    }

    public Map<String, String> buildParams(String url) {
        return BookApi.getInstance().buildParams(url);
    }

    /** True while there is no logged-in user, so actions that need an account wait. */
    public boolean needLogin() {
        return !ConfigManager.getInstance().isLoggedIn();
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
