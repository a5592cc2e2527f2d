package com.welvedex.http.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The answer to a request, on the main thread. The body is parsed with Gson into T, read from the
 * subclass's type argument; for T = String the body comes as it is.
 */
public abstract class ApiCallback<T> {
    private final Type type;

    protected ApiCallback() {
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public Type getType() {
        return type;
    }

    public abstract void onSuccess(T data);

    /** code: the HTTP status, or {@link com.welvedex.http.HttpRequest#ERROR_NETWORK} / {@code ERROR_PARSE}. */
    public abstract void onFail(int code, String msg);
}
