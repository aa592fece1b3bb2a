// Stand-in for Minecraft: EntityType, written from the callers in favoriteitems.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.level.Level;

/** A kind of entity, registered under its id in BuiltInRegistries.ENTITY_TYPE. */
public final class EntityType<T extends Entity> {
    public static final EntityType<Armadillo> ARMADILLO = register("armadillo", Armadillo::new);
    public static final EntityType<CopperGolem> COPPER_GOLEM = register("copper_golem", CopperGolem::new);
    public static final EntityType<Cow> COW = register("cow", Cow::new);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new);
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", FishingHook::new);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new);
    public static final EntityType<Pig> PIG = register("pig", Pig::new);
    public static final EntityType<Player> PLAYER = register("player", null);
    public static final EntityType<Sheep> SHEEP = register("sheep", Sheep::new);
    public static final EntityType<ThrownTrident> TRIDENT = register("trident", ThrownTrident::new);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new);
    /**
     * Vanilla builds a WanderingTrader for this type, not a Villager.
     */
    public static final EntityType<Villager> WANDERING_TRADER = register("wandering_trader", Villager::new);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new);

    private final EntityFactory<T> factory;

    private EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<>(factory));
    }

    /** A new entity of this type in the level, or null for types that are not spawned this way (players). */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /**
     * Vanilla keeps an intrusive holder made at construction; here each call looks the type up by
     * its key and throws if it is not registered.
     */
    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.get(getKey(this)).orElseThrow();
    }

    @Override
    public String toString() {
        return "EntityType[" + getKey(this) + "]";
    }
}
