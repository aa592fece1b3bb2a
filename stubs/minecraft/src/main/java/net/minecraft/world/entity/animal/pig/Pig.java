// Stand-in for Minecraft: Pig, written from the callers in favoriteitems.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ItemSteerable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A pig; its rider steers it with a carrot on a stick, and each use of the stick boosts it. */
public class Pig extends Animal implements ItemSteerable {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(ItemTags.PIG_FOOD);
    }

    @Override
    public boolean boost() {
        return true;
    }
}
