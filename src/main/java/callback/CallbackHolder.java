/*
 * Wraps one object; the download handlers wrap themselves in one for DelayedUiRunnable.
 */
package callback;

public final class CallbackHolder {
    public final Object target;

    public CallbackHolder(Object target) {
        this.target = target;
    }
}
