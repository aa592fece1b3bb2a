/*
 * Turns an interaction into the protection actions it involves by asking the active preset's rule
 * for each ProtectAction whether it matches the item, block or entity. The public entry points
 * differ by interaction kind. All of them route held-item checks through classifyItem, which picks
 * a single action by fixed priority. Results are empty, a single action, or a block action paired
 * with the item action.
 */
package torririx.favoriteitems.util;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SignApplicator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import torririx.favoriteitems.config.ProtectAction;
import torririx.favoriteitems.config.ProtectPreset;
import torririx.favoriteitems.config.ProtectPresets;

/**
 * Maps an interaction attempt to the {@link ProtectAction}s it exercises, against the active
 * preset's rules. Most hooks return one action; block and entity uses may return a block or
 * entity action together with the held item's action.
 */
public final class ProtectClassifier {

    /**
     * Shared zero-length result returned whenever nothing matches, so callers get an empty array
     * rather than null.
     */
    private static final ProtectAction[] NONE = new ProtectAction[0];

    private ProtectClassifier() {
    }

    /** Right-click in air. */
    public static ProtectAction[] forItemUse(ItemStack stack) {
        // In air onBlock is false, so a stack matching both EAT and PLACE_BLOCK reports EAT here,
        // while forItemOnBlock reports PLACE_BLOCK for it.
        return of(classifyItem(stack, false));
    }

    public static ProtectAction[] forItemOnBlock(ItemStack stack) {
        return of(classifyItem(stack, true));
    }

    public static ProtectAction[] forBlockUse(Player player, ItemStack stack, BlockHitResult hit) {
        Level level = player.level();
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        ProtectPreset rules = ProtectPresets.active();

        // While sneaking every block branch is skipped and only the held item counts.
        if (!player.isSecondaryUseActive()) {
            // Block rules run GUI block, then redstone, then generic block, and the first match
            // decides: a block matching both the GUI and redstone rules reports only
            // USE_ON_GUI_BLOCK.
            if (rules.rule(ProtectAction.USE_ON_GUI_BLOCK).matchesBlock(state, level, pos)) {
                // A sign clicked with a sign applicator also reports the applicator's own action.
                ProtectAction item = state.is(BlockTags.ALL_SIGNS)
                        && stack.getItem() instanceof SignApplicator
                        ? classifyItem(stack, false)
                        : null;
                return item != null
                        ? new ProtectAction[]{ProtectAction.USE_ON_GUI_BLOCK, item}
                        : of(ProtectAction.USE_ON_GUI_BLOCK);
            }
            // Unlike the other two block branches, redstone use never adds the item's action.
            if (rules.rule(ProtectAction.USE_ON_REDSTONE).matchesBlock(state, level, pos)) {
                return of(ProtectAction.USE_ON_REDSTONE);
            }
            if (rules.rule(ProtectAction.USE_ON_BLOCK).matchesBlock(state, level, pos)) {
                ProtectAction item = classifyItem(stack, true);
                return item != null
                        ? new ProtectAction[]{ProtectAction.USE_ON_BLOCK, item}
                        : of(ProtectAction.USE_ON_BLOCK);
            }
        }

        // No block-level rule (or the player is sneaking): what matters is what's in hand.
        return of(classifyItem(stack, true));
    }

    public static ProtectAction[] forEntityUse(ItemStack stack, Entity target) {
        ProtectPreset rules = ProtectPresets.active();

        // The villager and feeding rules are checked before the held item, and they consult the
        // stack only for the food test.
        if (rules.rule(ProtectAction.USE_ON_VILLAGER).matchesEntity(target)) {
            return of(ProtectAction.USE_ON_VILLAGER);
        }
        // A non-animal target matching the feed rule counts as feeding whatever the stack; an
        // Animal counts only when it accepts this stack as food.
        if (rules.rule(ProtectAction.FEED_ANIMAL).matchesEntity(target)
                && (!(target instanceof Animal animal) || animal.isFood(stack))) {
            return of(ProtectAction.FEED_ANIMAL);
        }

        ProtectAction item = classifyItem(stack, false);
        // Dye and spawn eggs keep their own actions on entities; everything else is generic
        // entity use.
        if (item == ProtectAction.DYE || item == ProtectAction.SPAWN_EGG) {
            return of(item);
        }
        // Any other item action, such as BONE_MEAL, is dropped here: the result is generic entity
        // use or nothing.
        return rules.rule(ProtectAction.USE_ON_ENTITY).matchesEntity(target)
                ? of(ProtectAction.USE_ON_ENTITY)
                : NONE;
    }

    /** Item actions checked first, in priority order. */
    private static final ProtectAction[] ITEM_PRIORITY = {
            ProtectAction.BONE_MEAL, ProtectAction.WAX, ProtectAction.DYE,
            ProtectAction.FIREWORK, ProtectAction.THROW, ProtectAction.SPAWN_EGG,
    };

    /** One action per stack, in priority order, or {@code null} if no rule matches. */
    private static ProtectAction classifyItem(ItemStack stack, boolean onBlock) {
        ProtectPreset rules = ProtectPresets.active();

        // First match wins: a stack matching both the WAX and DYE rules reports WAX.
        for (ProtectAction action : ITEM_PRIORITY) {
            if (rules.rule(action).matchesItem(stack)) return action;
        }

        // Placing and eating can both apply to the same stack. On a block click placing wins;
        // otherwise eating comes first.
        boolean place = rules.rule(ProtectAction.PLACE_BLOCK).matchesItem(stack);
        if (onBlock && place) return ProtectAction.PLACE_BLOCK;
        if (rules.rule(ProtectAction.EAT).matchesItem(stack)) return ProtectAction.EAT;
        if (place) return ProtectAction.PLACE_BLOCK;

        // Any other use falls under OTHER_USE.
        return rules.rule(ProtectAction.OTHER_USE).matchesItem(stack) ? ProtectAction.OTHER_USE : null;
    }

    /**
     * Turns classifyItem's null, returned when even OTHER_USE fails, into NONE.
     */
    private static ProtectAction[] of(ProtectAction action) {
        return action != null ? new ProtectAction[]{action} : NONE;
    }
}
