// Stand-in for Minecraft: BrushItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

public class BrushItem extends Item {
    public BrushItem(Properties properties) {
        super(properties);
    }

    /** Target of BrushItemAccessor's @Invoker. What the player looks at within reach. */
    public HitResult calculateHitResult(Player player) {
        return player.pick(player.blockInteractionRange(), 0.0F, false);
    }
}
