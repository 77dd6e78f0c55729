// Stand-in for Play in-app review, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.b.a.c.a.g;

import java.util.ArrayList;
import java.util.List;

/** A task that completes once, with a failure (d); its listeners are told when it completes. */
public class r<T> {
    private final List<a> listeners = new ArrayList<>();
    private boolean complete;
    private Exception exception;

    /** Completes the task with a failure. */
    public void d(Exception exception) {
        List<a> toTell;
        synchronized (this) {
            if (this.complete) {
                return;
            }
            this.complete = true;
            this.exception = exception;
            toTell = new ArrayList<>(this.listeners);
            this.listeners.clear();
        }
        for (a listener : toTell) {
            listener.a(this);
        }
    }

    /** Adds a completion listener, told at once if the task has completed. */
    public r<T> a(a listener) {
        synchronized (this) {
            if (!this.complete) {
                this.listeners.add(listener);
                return this;
            }
        }
        listener.a(this);
        return this;
    }

    /** Whether the task completed without a failure. */
    public synchronized boolean b() {
        return this.complete && this.exception == null;
    }

    public synchronized Exception c() {
        return this.exception;
    }
}
