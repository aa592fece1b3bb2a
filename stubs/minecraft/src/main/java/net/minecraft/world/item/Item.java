// Stand-in for Minecraft: Item, written from the callers in favoriteitems.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolAction;
import net.neoforged.neoforge.common.ItemAbility;

public class Item {
    public static final int DEFAULT_MAX_STACK_SIZE = 64;

    private final Map<DataComponentType<?>, Object> components;
    // Registry path, set by Items when the item is registered.
    String name = "unregistered";

    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
    }

    /** Components every new stack of this item starts with. */
    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    public int getDefaultMaxStackSize() {
        return (Integer) components.getOrDefault(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
    }

    public String getDescriptionId() {
        return "item.minecraft." + name;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable != null && equippable.swappable()) {
            // Vanilla swapWithEquipmentSlot: the held stack goes on, the worn one comes to the hand.
            ItemStack worn = player.getItemBySlot(equippable.slot());
            if (ItemStack.isSameItemSameComponents(stack, worn)) return InteractionResult.FAIL;
            player.setItemSlot(equippable.slot(), stack.copyWithCount(1));
            if (stack.getCount() <= 1) {
                player.setItemInHand(hand, worn.isEmpty() ? ItemStack.EMPTY : worn);
            } else {
                stack.shrink(1);
                if (!worn.isEmpty()) player.getInventory().add(worn);
            }
            return InteractionResult.SUCCESS;
        }
        if (stack.has(DataComponents.FOOD) || stack.has(DataComponents.BLOCKS_ATTACKS)) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        if (stack.has(DataComponents.FOOD)) return 32;
        return stack.has(DataComponents.BLOCKS_ATTACKS) ? 72000 : 0;
    }

    /** End of a timed use (eating): food is used up, except in creative. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (stack.has(DataComponents.FOOD) && !(entity instanceof Player player && player.hasInfiniteMaterials())) {
            stack.shrink(1);
        }
        return stack;
    }

    /** A use let go early (a drawn bow, a raised trident). */
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return false;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Forge patch. */
    public boolean canPerformAction(ItemStack stack, ToolAction action) {
        return false;
    }

    /** NeoForge patch. */
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        return false;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        public Properties durability(int max) {
            component(DataComponents.MAX_STACK_SIZE, 1);
            component(DataComponents.MAX_DAMAGE, max);
            return component(DataComponents.DAMAGE, 0);
        }
    }
}
