package app.core.net.callback;

/**
 * The answer of a request: its data, or an error code and message. A Java interface, so that
 * Kotlin callers may take the data as nullable or not.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(int code, String error);
}
