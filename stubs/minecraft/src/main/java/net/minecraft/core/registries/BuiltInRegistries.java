// Stand-in for Minecraft: BuiltInRegistries, written from the callers in favoriteitems.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedMappedRegistry<>("air", Registries.ITEM);
    public static final DefaultedRegistry<Block> BLOCK = new DefaultedMappedRegistry<>("air", Registries.BLOCK);
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = new DefaultedMappedRegistry<>("pig", Registries.ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);

    static {
        // Vanilla's Bootstrap: the first use of any registry fills all of them, then binds the tags.
        // Blocks come first and load the rest when they are complete (bootstrapAfterBlocks), so block
        // items always find their blocks, whichever class is touched first.
        load(List.of(Blocks.class));
    }

    /** Called at the end of Blocks' initialisation. */
    public static void bootstrapAfterBlocks() {
        load(List.of(Items.class, EntityType.class, SoundEvents.class, ItemTags.class, BlockTags.class));
    }

    private static void load(List<Class<?>> types) {
        for (Class<?> type : types) {
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private BuiltInRegistries() {
    }
}
