package com.alretra.alretra.viewmodel;

import androidx.annotation.Nullable;

/**
 * State of a load: LOADING, SUCCESS with a value (may be null), or ERROR with a non-null throwable.
 */
public class Result<T> {

    /**
     * status decides which of value and throwable is meaningful.
     */
    public final Status status;
    /**
     * Also null for a SUCCESS holding null, so check status rather than value.
     */
    public final T value;
    public final Throwable throwable;

    private Result(Status status, T value, Throwable throwable) {
        this.status = status;
        this.value = value;
        this.throwable = throwable;
    }

    public static <T> Result<T> ofLoading() {
        return new Result<>(Status.LOADING, null, null);
    }

    public static <T> Result<T> ofValue(@Nullable T value) {
        return new Result<>(Status.SUCCESS, value, null);
    }

    public static <T> Result<T> ofError(Throwable throwable) {
        return new Result<>(Status.ERROR, null, throwable);
    }

    /** The message is wrapped in a RuntimeException, so readers can always use throwable. */
    public static <T> Result<T> ofError(@Nullable String message) {
        // A null message still yields a non-null throwable, whose message is null.
        return ofError(new RuntimeException(message));
    }
}
