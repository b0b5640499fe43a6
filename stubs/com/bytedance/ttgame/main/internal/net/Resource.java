/*
 * Stand-in for the SDK main module's resource: the state of a request and its result.
 */
package com.bytedance.ttgame.main.internal.net;

public class Resource<T> {
    public enum Status {SUCCESS, ERROR, LOADING}

    public final Status status;
    public final T data;
    public final String message;
    public final String logId;

    public Resource(Status status, T data, String message, String logId) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.logId = logId;
    }

    public static <T> Resource<T> success(T data, String logId) {
        return new Resource<>(Status.SUCCESS, data, null, logId);
    }

    public static <T> Resource<T> error(String message, T data, String logId) {
        return new Resource<>(Status.ERROR, data, message, logId);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null, null);
    }
}
