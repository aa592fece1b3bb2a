// Stand-in for Minecraft: Creeper, written from the callers in favoriteitems.
package net.minecraft.world.entity.monster;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Creeper extends Mob {
    private boolean ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public boolean isIgnited() {
        return ignited;
    }

    /** Flint and steel lights the fuse (one point of wear). */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // This stub lights the fuse only with flint and steel, while Minecraft also accepts a fire
        // charge and uses it up.
        if (!stack.is(Items.FLINT_AND_STEEL)) return super.mobInteract(player, hand);
        ignited = true;
        stack.hurtAndBreak(1, player, getSlotForHand(hand));
        return InteractionResult.SUCCESS;
    }
}
