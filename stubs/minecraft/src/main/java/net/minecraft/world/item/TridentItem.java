// Stand-in for Minecraft: TridentItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Charged by holding use, thrown when let go after 10 ticks; the throw is the server's (see ClientPacketListener). */
public class TridentItem extends Item {
    public static final int THROW_THRESHOLD_TIME = 10;

    public TridentItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player.getItemInHand(hand).nextDamageWillBreak()) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    // On the client nothing more happens: the server takes the trident from the slot and launches it.
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return entity instanceof Player && getUseDuration(stack, entity) - timeLeft >= THROW_THRESHOLD_TIME && !stack.nextDamageWillBreak();
    }
}
