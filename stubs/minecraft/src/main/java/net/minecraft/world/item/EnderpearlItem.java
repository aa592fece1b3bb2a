// Stand-in for Minecraft: EnderpearlItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Thrown on use, to teleport where it lands: one pearl leaves the stack (not in creative). */
public class EnderpearlItem extends Item {
    public EnderpearlItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.hasInfiniteMaterials()) player.getItemInHand(hand).shrink(1);
        return InteractionResult.SUCCESS;
    }
}
