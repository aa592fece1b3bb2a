// Stand-in for Minecraft: Animal, written from the callers in favoriteitems.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A mob that ages and can be fed (bred) with its food. */
public abstract class Animal extends Mob {
    private int age;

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
}
