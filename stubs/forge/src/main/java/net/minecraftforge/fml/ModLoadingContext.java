// Stand-in for Forge: ModLoadingContext, written from the callers in favoriteitems.
package net.minecraftforge.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** The extension points the loading mod registered (one mod: favoriteitems). */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /**
     * All mods share this one map, whereas Forge keeps extension points on each mod's own
     * container.
     */
    private final Map<Class<?>, Supplier<?>> extensions = new ConcurrentHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    @SuppressWarnings("unchecked")
    public <T extends Record & IExtensionPoint<T>> Optional<T> getExtensionPoint(Class<? extends IExtensionPoint<T>> point) {
        Supplier<T> supplier = (Supplier<T>) extensions.get(point);
        return supplier == null ? Optional.empty() : Optional.ofNullable(supplier.get());
    }
}
