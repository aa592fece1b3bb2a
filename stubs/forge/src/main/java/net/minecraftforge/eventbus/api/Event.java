// Stand-in for Forge: Event, written from the callers in favoriteitems.
package net.minecraftforge.eventbus.api;

/** Base of every event posted on an IEventBus. */
public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
