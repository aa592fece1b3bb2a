// Stand-in for Minecraft: EntityType, written from the callers in favoriteitems.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;

/** A kind of entity, registered under its id in BuiltInRegistries.ENTITY_TYPE. */
public final class EntityType<T extends Entity> {
    public static final EntityType<Armadillo> ARMADILLO = register("armadillo");
    public static final EntityType<CopperGolem> COPPER_GOLEM = register("copper_golem");
    public static final EntityType<Creeper> CREEPER = register("creeper");
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber");
    public static final EntityType<ItemEntity> ITEM = register("item");
    public static final EntityType<Player> PLAYER = register("player");
    public static final EntityType<ThrownTrident> TRIDENT = register("trident");
    public static final EntityType<Wolf> WOLF = register("wolf");

    private EntityType() {
    }

    private static <T extends Entity> EntityType<T> register(String name) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<T>());
    }

    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.get(getKey(this)).orElseThrow();
    }

    @Override
    public String toString() {
        return "EntityType[" + getKey(this) + "]";
    }
}
