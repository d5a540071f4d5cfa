/*
 * Wraps a server result with a flag telling whether the resource changed. The private constructor
 * leaves two factories: a changed response carrying the given result, and an unchanged response
 * with a null result and a false flag. Callers tell the cases apart through isResourceModified,
 * not by testing the result for null.
 */
package com.elsanor.mobifitnessdemo.api.network;

/**
 * Ответ сервера: результат есть, только если ресурс изменился с последнего запроса (не 304 Not Modified)
 */
public final class ServerResponse<T> {

    private final T result;
    private final boolean resourceModified;

    private ServerResponse(T result, boolean resourceModified) {
        this.result = result;
        this.resourceModified = resourceModified;
    }

    public static <T> ServerResponse<T> newChangedResourceResponse(T result) {
        return new ServerResponse<>(result, true);
    }

    public static <T> ServerResponse<T> newUnchangedResourceResponse() {
        return new ServerResponse<>(null, false);
    }

    public T getResult() {
        return result;
    }

    public boolean isResourceModified() {
        return resourceModified;
    }
}
