// Stand-in for Sophisticated Core: MemorySettingsCategory, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.settings.memory;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.world.item.ItemStack;

/** Storage slots that remember an item: only that item goes into them. */
public class MemorySettingsCategory {
    private final Map<Integer, ItemStack> memorized = new TreeMap<>();

    public void selectSlot(int slot, ItemStack stack) {
        memorized.put(slot, stack.copyWithCount(1));
    }

    public Optional<ItemStack> getSlotFilterStack(int slot) {
        return Optional.ofNullable(memorized.get(slot));
    }
}
