/*
 * A java.util.Observable whose notifyEvent both marks it changed and notifies, since
 * notifyObservers alone does nothing until setChanged has been called.
 */
package app.core.common.support;

import java.util.Observable;

/**
 * The app-wide observable behind ObserverManager. Observers check for this type in update.
 */
public class AppObservable extends Observable {

    /**
     * Marks a change and hands arg to every observer at once, on the calling thread.
     */
    public void notifyEvent(Object arg) {
        setChanged();
        notifyObservers(arg);
    }
}
