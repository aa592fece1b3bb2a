// Stand-in for Minecraft: Villager, written from the callers in favoriteitems.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A villager (or wandering trader): a use starts trading with the player. */
public class Villager extends Mob {
    private Player tradingPlayer;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (isBaby()) return super.mobInteract(player, hand);
        tradingPlayer = player;
        return InteractionResult.SUCCESS;
    }
}
