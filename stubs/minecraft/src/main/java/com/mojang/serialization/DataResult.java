// Stand-in for Minecraft (DataFixerUpper): DataResult, written from the callers in favoriteitems.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> message;

    private DataResult(R value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return message == null ? Optional.ofNullable(value) : Optional.empty();
    }

    /**
     * Gives the message text, where DataFixerUpper's error() gives an Error object that can also
     * hold a partial result.
     */
    public Optional<String> error() {
        return message == null ? Optional.empty() : Optional.of(message.get());
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        return message == null ? success(function.apply(value)) : error(message);
    }

    public R getOrThrow() {
        if (message != null) throw new IllegalStateException(message.get());
        return value;
    }
}
