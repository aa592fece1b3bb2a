// Stand-in for Minecraft: ProjectileWeaponItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import java.util.function.Predicate;

public abstract class ProjectileWeaponItem extends Item {
    /**
     * Only plain arrows match, unlike vanilla, which accepts every item in the arrows tag.
     */
    public static final Predicate<ItemStack> ARROW_ONLY = stack -> stack.is(Items.ARROW);
    public static final Predicate<ItemStack> ARROW_OR_FIREWORK = ARROW_ONLY.or(stack -> stack.is(Items.FIREWORK_ROCKET));

    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    public Predicate<ItemStack> getSupportedHeldProjectiles() {
        return getAllSupportedProjectiles();
    }

    public abstract Predicate<ItemStack> getAllSupportedProjectiles();
}
