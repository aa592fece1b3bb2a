// Stand-in for Minecraft: Sheep, written from the callers in favoriteitems.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A sheep: shears take its wool (one point of wear), dyes colour it. */
public class Sheep extends Animal implements Shearable {
    private boolean sheared;
    /**
     * In this stub the colour is a plain string, while Minecraft's Sheep keeps a DyeColor.
     */
    private String color = "white";

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(ItemTags.SHEEP_FOOD);
    }

    public boolean isSheared() {
        return sheared;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public boolean readyForShearing() {
        return isAlive() && !sheared && !isBaby();
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(Items.SHEARS) || !readyForShearing()) return super.mobInteract(player, hand);
        // This stub only marks the sheep sheared and wears the shears, while Minecraft's Sheep
        // also drops its wool.
        sheared = true;
        stack.hurtAndBreak(1, player, getSlotForHand(hand));
        return InteractionResult.SUCCESS;
    }
}
