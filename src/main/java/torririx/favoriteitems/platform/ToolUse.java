/*
 * Lists the four tool families, each with a fixed list of ability id strings and a factory for a
 * fresh vanilla tool stack of that family.
 */
package torririx.favoriteitems.platform;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A tool use some part of the mod may guard. {@link #abilities()} lists its ability ids,
 * {@link #standIn()} gives a vanilla tool of the family.
 */
public enum ToolUse {
    AXE(List.of("axe_strip", "axe_scrape", "axe_wax_off")),
    SHOVEL(List.of("shovel_flatten")),
    HOE(List.of("till")),
    SHEARS(List.of("shears_harvest"));

    private final List<String> abilities;

    ToolUse(List<String> abilities) {
        this.abilities = abilities;
    }

    public List<String> abilities() {
        return abilities;
    }

    public ItemStack standIn() {
        // A new stack is built on every call, so callers may modify it without affecting later
        // calls. The switch covers every constant, so adding a constant without a case fails to
        // compile.
        return new ItemStack(switch (this) {
            case AXE -> Items.IRON_AXE;
            case SHOVEL -> Items.IRON_SHOVEL;
            case HOE -> Items.IRON_HOE;
            case SHEARS -> Items.SHEARS;
        });
    }
}
