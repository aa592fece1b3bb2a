// Stand-in for Fabric Loader / Fabric API / Mod Menu: Event, written from the callers in favoriteitems.
package net.fabricmc.fabric.api.event;

/** A callback list: register adds a listener, invoker() is one T that calls them all in order. */
public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
