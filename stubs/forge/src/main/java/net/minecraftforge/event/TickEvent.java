// Stand-in for Forge: TickEvent, written from the callers in favoriteitems.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

/** Fired on MinecraftForge.EVENT_BUS at the START and END of each tick. */
public abstract class TickEvent extends Event {
    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    public enum Phase {
        START,
        END
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
