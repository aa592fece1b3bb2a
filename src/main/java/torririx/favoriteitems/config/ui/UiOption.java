/*
 * Holds an editable setting value apart from where the setting is stored. The constructor reads
 * the current value once as a baseline, set changes only the held value, and apply passes it to
 * the consumer. isUnsaved compares the held value with that baseline, and isModified compares it
 * with the default, which is fetched anew on every call.
 */
package torririx.favoriteitems.config.ui;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class UiOption<T> {
    private final T initial;
    private final Supplier<T> defaultValue;
    private final Consumer<T> apply;
    private T value;

    public UiOption(Supplier<T> current, T defaultValue, Consumer<T> apply) {
        this(current, apply, () -> defaultValue);
    }

    private UiOption(Supplier<T> current, Consumer<T> apply, Supplier<T> defaultValue) {
        initial = current.get();
        this.defaultValue = defaultValue;
        this.apply = apply;
        value = initial;
    }

    public static <T> UiOption<T> withDefault(Supplier<T> current, Supplier<T> defaultValue, Consumer<T> apply) {
        return new UiOption<>(current, apply, defaultValue);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    public boolean isUnsaved() {
        // Objects.equals handles null on either side without error.
        return !Objects.equals(value, initial);
    }

    public boolean isModified() {
        return !Objects.equals(value, defaultValue.get());
    }

    public void reset() {
        value = defaultValue.get();
    }

    public void revert() {
        value = initial;
    }

    public void apply() {
        apply.accept(value);
    }
}
