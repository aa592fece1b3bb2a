// Stand-in for Minecraft: Animal, written from the callers in favoriteitems.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A mob that ages and can be fed (bred) with its food. */
public abstract class Animal extends Mob {
    private int age;
    private boolean inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public abstract boolean isFood(ItemStack stack);

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBaby(boolean baby) {
        setAge(baby ? -24000 : 0);
    }

    @Override
    public boolean isBaby() {
        return age < 0;
    }

    public boolean isInLove() {
        return inLove;
    }

    /** Its food makes an adult ready to breed and a baby grow; the item is used up (not in creative). */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isFood(stack) || !isBaby() && inLove) return super.mobInteract(player, hand);
        if (!player.hasInfiniteMaterials()) stack.shrink(1);
        if (isBaby()) {
            setAge(Math.min(0, getAge() + 2400));
        } else {
            inLove = true;
        }
        return InteractionResult.SUCCESS;
    }
}
