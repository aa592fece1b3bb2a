// Stand-in for Minecraft: Item, written from the callers in favoriteitems.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.BlockTransformer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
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

    /**
     * A use on a block. A stack with a block transformer (axe, shovel, hoe) changes the clicked block
     * by the first transform that applies there and wears by one; a campfire douser puts a lit
     * campfire out. A blocking item in the off hand keeps the main hand's tool from acting.
     */
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        if (player != null && context.getHand() == InteractionHand.MAIN_HAND
                && player.getOffhandItem().has(DataComponents.BLOCKS_ATTACKS) && !player.isSecondaryUseActive()) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState changed = null;
        Holder<BlockTransformer> transformer = stack.get(DataComponents.BLOCK_TRANSFORMER);
        if (transformer != null) {
            for (BlockTransformer.BlockTransformData transform : transformer.value().transforms()) {
                if (transform.disallowedFaces().contains(context.getClickedFace())) continue;
                changed = transform.blockStateProvider().value().getOptionalState(level, level.getRandom(), pos);
                if (changed != null) break;
            }
        }
        BlockState state = level.getBlockState(pos);
        if (changed == null && stack.is(ItemTags.DOUSES_CAMPFIRES) && CampfireBlock.isLitCampfire(state)) {
            changed = state.setValue(CampfireBlock.LIT, false);
        }
        if (changed == null) return InteractionResult.PASS;
        level.setBlock(pos, changed, 11);
        if (player != null) stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(context.getHand()));
        return InteractionResult.SUCCESS;
    }

    /** A use on a living entity that the entity itself left alone (a dye on a sheep). */
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Whether the use acts when let go rather than at the end of its duration. */
    public boolean useOnRelease(ItemStack stack) {
        return false;
    }

    /** Each tick of a timed use (brushing). */
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    /** A block broken with this stack: a tool wears by its damage per block, not on blocks that break at once. */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }

    /** A click with this stack carried onto a slot; true when the item handled it (storage items stash). */
    public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) {
        return false;
    }

    /** A click with {@code other} carried onto this stack's slot; true when the item handled it. */
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player,
            SlotAccess access) {
        return false;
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
