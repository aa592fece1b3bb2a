/*
 * Decides whether a use, attack or mining action with a damageable item should be refused because
 * its predicted durability cost would break it, and which per-tool protection toggle blocks a
 * right-click on a block or entity. Each public guard passes the held stack through guardedStack,
 * works out a cost from item components, the targeted block or entity and the player's state, and
 * hands it to protect. protect compares the cost with the remaining durability and shows an
 * action-bar message when it refuses. Items whose use is not recognised are charged a fixed
 * reserve instead of 0. clientTick re-checks the item the local player is using and releases it
 * when continuing would break it, or when a protected brush is aimed at a brushable block.
 */
package torririx.favoriteitems.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.BlockTransformer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ItemSteerable;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.FoodOnAStickItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.BlockTransformers;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.GrowingPlantHeadBlock;
import net.minecraft.world.level.block.PumpkinBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.WeatheringCopperGolemStatueBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.ProtectAction;
import torririx.favoriteitems.config.ProtectDefaults;
import torririx.favoriteitems.config.ProtectEntryMatcher;
import torririx.favoriteitems.config.ProtectVanilla;
import torririx.favoriteitems.mixin.BrushItemAccessor;
import torririx.favoriteitems.platform.Platform;
import torririx.favoriteitems.platform.ToolUse;

/**
 * Refuses uses of a damageable tool that would break it, and predicts which
 * tool protection toggle (axe, shovel, hoe, shears, brush) blocks a use.
 *
 * <p>Costs are read from the item's components. Uses whose damage cannot be
 * predicted are charged {@value #UNPREDICTABLE_RESERVE}.
 */
public final class ToolGuard {
    /**
     * The keys name the toggle that refused a use: blockingToggleForBlockUse and
     * blockingToggleForEntityUse return them, and clientTick passes BRUSH to
     * ActionBarMessages.toolBlocked.
     */
    public static final String AXE = "config.favoriteitems.axe_protect";
    public static final String SHOVEL = "config.favoriteitems.shovel_protect";
    public static final String HOE = "config.favoriteitems.hoe_protect";
    public static final String SHEARS = "config.favoriteitems.shears_protect";
    public static final String BRUSH = "config.favoriteitems.brush_protect";

    /** Cost assumed for uses whose damage cannot be predicted from a component. */
    private static final int UNPREDICTABLE_RESERVE = 2;

    /** Cost of a single-use action. */
    private static final int SINGLE_USE_COST = 1;
    /** Brushing an adult armadillo. */
    private static final int ARMADILLO_BRUSH_COST = 16;
    /** Reeling in a hooked item. */
    private static final int HOOKED_ITEM_COST = 3;
    /** Reeling in a hooked entity. */
    private static final int HOOKED_ENTITY_COST = 5;
    /** Reeling in a hook lying on the ground. */
    private static final int HOOK_ON_GROUND_COST = 2;
    /** Shooting a firework rocket from a crossbow. */
    private static final int FIREWORK_SHOT_COST = 3;
    /** Steering with a carrot on a stick. */
    private static final int CARROT_STICK_COST = 7;

    /**
     * Extra shears tags that isShears checks, so items carrying any of these tags count as shears
     * even when they are not ShearsItem instances.
     */
    private static final TagKey<Item> SHEARS_TAG_FABRIC = TagKey.create(Registries.ITEM, Ids.of("c", "shears"));
    private static final TagKey<Item> SHEARS_TAG_TOOLS = TagKey.create(Registries.ITEM, Ids.of("c", "tools/shear"));
    private static final TagKey<Item> SHEARS_TAG_FORGE = TagKey.create(Registries.ITEM, Ids.of("forge", "shears"));

    /** Blocks treated as opening a screen besides those with a menu provider. */
    private static final ProtectEntryMatcher SCREEN_BLOCKS = ProtectEntryMatcher.parse(ProtectVanilla.GUI_BLOCKS);

    /** Blocks that react to a plain right-click; flint and steel is not counted
     *  on them unless sneaking. */
    private static final ProtectEntryMatcher HAND_USABLE_BLOCKS =
            ProtectEntryMatcher.parse(ProtectDefaults.include(ProtectAction.USE_ON_REDSTONE));

    /**
     * Holds only static checks, so it is never instantiated.
     */
    private ToolGuard() {
    }

    /** Whether any tool protection toggle is on and protection is not suspended. */
    public static boolean anyEnabled() {
        // Suspension overrides every toggle, so a caller sees false here even when all five
        // toggles are on.
        if (FavoriteSlots.isSuspended()) return false;
        return FavoriteItemsConfig.axeProtect || FavoriteItemsConfig.shovelProtect
                || FavoriteItemsConfig.hoeProtect || FavoriteItemsConfig.shearsProtect
                || FavoriteItemsConfig.brushProtect;
    }

    /**
     * Durability protection has its own flag, separate from the five per-tool toggles read by
     * anyEnabled; both kinds are off while protection is suspended.
     */
    public static boolean breakingProtectEnabled() {
        return FavoriteItemsConfig.toolsBreakingProtect && !FavoriteSlots.isSuspended();
    }

    /** Whether using the item in the hand would break it. */
    public static boolean blocksItemUse(Player player, InteractionHand hand) {
        // guardedStack yields null when breaking protection is off or the item cannot break, so
        // the cost is computed only for stacks the guard covers.
        ItemStack stack = guardedStack(player.getItemInHand(hand));
        return stack != null && protect(stack, itemUseCost(player, stack));
    }

    /** Whether using the item in the hand on a block would break it. */
    public static boolean blocksBlockUse(Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = guardedStack(player.getItemInHand(hand));
        if (stack == null) return false;
        // A screen open takes precedence over tool actions (except sneaking).
        if (!player.isSecondaryUseActive() && opensScreen(player, hit)) return false;
        // Reached when sneaking or when the block opens no screen. blockUseCost gives 1 for a
        // recognised tool action, the reserve for unrecognised items and 0 otherwise, and a cost
        // of 0 is never refused.
        return protect(stack, blockUseCost(player, stack, hit));
    }

    /**
     * Right-click on an entity. For example, a brush on an adult armadillo costs 16, so a brush
     * with 10 durability left is refused, while the same brush on any other entity costs 0.
     */
    public static boolean blocksEntityUse(Player player, InteractionHand hand, Entity target) {
        ItemStack stack = guardedStack(player.getItemInHand(hand));
        return stack != null && protect(stack, entityUseCost(player, stack, target));
    }

    /** Whether mining the block at pos with the main-hand item would break it. */
    public static boolean blocksBlockBreaking(Player player, BlockPos pos) {
        // Mining always uses the main hand. The cost is the tool's damagePerBlock, or 0 when the
        // block is air or, for non-shears, breaks instantly.
        ItemStack stack = guardedStack(player.getMainHandItem());
        return stack != null && protect(stack, miningCost(stack, player.level(), pos));
    }

    /** Whether mining any block that wears the tool would break it. */
    public static boolean wouldBreakOnAnyBlock(ItemStack stack) {
        // Takes a bare stack, so it repeats guardedStack's conditions here, and it skips piercing
        // weapons just as blocksMining does. No block is given, so the worst case is assumed: a
        // tool with damagePerBlock 1 and 1 durability left returns true.
        if (!breakingProtectEnabled() || !isBreakable(stack) || isPiercingWeapon(stack)) return false;
        int damage = toolDamagePerBlock(stack);
        return damage > 0 && breaks(stack, damage);
    }

    /**
     * attackCost charges only living targets and only items with a Weapon component, so hitting a
     * non-living entity is never refused.
     */
    public static boolean blocksEntityAttack(Player player, Entity target) {
        ItemStack stack = guardedStack(player.getMainHandItem());
        return stack != null && protect(stack, attackCost(stack, target));
    }

    /**
     * Piercing attacks are charged the fixed reserve of 2, so a piercing weapon with 2 or fewer
     * points left is refused whatever it would hit.
     */
    public static boolean blocksPiercingAttack(Player player) {
        ItemStack stack = guardedStack(player.getMainHandItem());
        return stack != null && protect(stack, UNPREDICTABLE_RESERVE);
    }

    /**
     * Piercing weapons are charged the unpredictable reserve; any other item the
     * cost of the hit it is about to make.
     */
    public static boolean blocksAttackStart(Player player, HitResult hit) {
        ItemStack stack = guardedStack(player.getMainHandItem());
        if (stack == null) return false;
        // Checked before hitCost, so a piercing weapon is charged the reserve even on a miss,
        // which would otherwise cost 0.
        if (isPiercingWeapon(stack)) return protect(stack, UNPREDICTABLE_RESERVE);
        // hitCost picks the cost by hit type; a miss costs 0 and is never refused.
        return protect(stack, hitCost(player, stack, hit));
    }

    public static boolean blocksMining(Player player, HitResult hit) {
        ItemStack stack = guardedStack(player.getMainHandItem());
        if (stack == null || isPiercingWeapon(stack)) return false; // piercing swings never mine
        // Only a block hit can mine; entity hits and misses fall through to false without calling
        // protect, so they show no message.
        return hit.getType() == HitResult.Type.BLOCK && hit instanceof BlockHitResult blockHit
                && protect(stack, miningCost(stack, player.level(), blockHit.getBlockPos()));
    }

    /** The stack when breaking protection applies to it, otherwise null. */
    private static ItemStack guardedStack(ItemStack stack) {
        // Combines the global flag with the per-stack check, so every guard starts from the same
        // gate.
        return breakingProtectEnabled() && isBreakable(stack) ? stack : null;
    }

    private static boolean isBreakable(ItemStack stack) {
        // Empty stacks and items without durability cannot break. Equippables for head, chest,
        // legs, feet or body are excluded, so armour is never guarded even while held; hand-slot
        // equippables still count.
        if (stack.isEmpty() || !stack.isDamageableItem()) return false;
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable == null || !isArmorSlot(equippable.slot());
    }

    /** Whether taking the given damage would break the stack. */
    private static boolean breaks(ItemStack stack, int cost) {
        // Remaining durability is max minus current damage, and the use is refused when the cost
        // would use all of it. For example, with max 250 and damage 248 there are 2 left: a cost
        // of 2 breaks it but a cost of 1 does not. A cost of 0 or less never breaks.
        return cost > 0 && stack.getMaxDamage() - stack.getDamageValue() <= cost;
    }

    /** The guards' shared decision: reports and refuses when the cost would break the stack. */
    private static boolean protect(ItemStack stack, int cost) {
        // Every call that returns true also shows the action-bar message, so callers should call
        // protect only when they are about to refuse.
        if (!breaks(stack, cost)) return false;
        ActionBarMessages.toolBreakBlocked(stack);
        return true;
    }

    /** Damage a hit on an entity or a block would deal to the stack; 0 for a miss. */
    private static int hitCost(Player player, ItemStack stack, HitResult hit) {
        // Both the reported type and the subclass must match; otherwise the hit falls through and
        // costs 0.
        if (hit.getType() == HitResult.Type.ENTITY && hit instanceof EntityHitResult entityHit) {
            return attackCost(stack, entityHit.getEntity());
        }
        if (hit.getType() == HitResult.Type.BLOCK && hit instanceof BlockHitResult blockHit) {
            return miningCost(stack, player.level(), blockHit.getBlockPos());
        }
        return 0;
    }

    private static int attackCost(ItemStack stack, Entity target) {
        if (!(target instanceof LivingEntity)) return 0; // only living targets wear the weapon
        Weapon weapon = stack.get(DataComponents.WEAPON);
        // The per-attack damage comes straight from the Weapon component; without one, attacking
        // costs nothing here.
        return weapon != null ? weapon.itemDamagePerAttack() : 0;
    }

    /** Damage from mining the block at pos. */
    private static int miningCost(ItemStack stack, Level level, BlockPos pos) {
        // Reads the current state at pos and delegates to the four-argument overload.
        return miningCost(stack, level, pos, level.getBlockState(pos));
    }

    private static int miningCost(ItemStack stack, Level level, BlockPos pos, BlockState state) {
        // A stack without a Tool component, or with damagePerBlock 0 or less, never pays for
        // mining; this is checked before the block is looked at.
        int damage = toolDamagePerBlock(stack);
        if (damage <= 0) return 0;
        if (state.isAir()) return 0;
        // Shears wear on every block except fire; other tools only on blocks
        // that do not break instantly.
        boolean costs = stack.getItem() instanceof ShearsItem
                ? !state.is(BlockTags.FIRE)
                : state.getDestroySpeed(level, pos) != 0.0F;
        // For example, a pickaxe with damagePerBlock 1 costs 1 on stone but 0 on a block with
        // destroy speed 0, while shears cost 1 on that same block and 0 only on fire.
        return costs ? damage : 0;
    }

    /** Damage the use of the item on its own would deal. */
    private static int itemUseCost(Player player, ItemStack stack) {
        // The checks run in order and the first match wins. The crossbow branch must come before
        // the general ProjectileWeaponItem branch, because a crossbow is also a projectile weapon
        // but has its own cost rule.
        Item item = stack.getItem();
        // Items that block attacks are charged their cheapest blocked hit.
        BlocksAttacks blocking = stack.get(DataComponents.BLOCKS_ATTACKS);
        if (blocking != null) return smallestShieldHitCost(blocking);
        // Kinetic weapons are charged the reserve because their wear depends on what the charge
        // hits.
        if (isKineticWeapon(stack)) return UNPREDICTABLE_RESERVE;
        if (item instanceof CrossbowItem) return crossbowShotCost(stack);
        // Other projectile weapons, such as bows, cost 1 per shot.
        if (item instanceof ProjectileWeaponItem) return SINGLE_USE_COST;
        if (item instanceof FishingRodItem) {
            // Casting costs one; reeling in depends on the hook.
            return player.fishing == null ? SINGLE_USE_COST : reelInCost(player.fishing);
        }
        if (item instanceof FoodOnAStickItem) return steeringCost(player, stack);
        // Items of unknown behaviour are charged the reserve.
        return hasKnownBehavior(stack) ? 0 : UNPREDICTABLE_RESERVE;
    }

    /** Damage of the weakest hit that still damages the blocking item. */
    private static int smallestShieldHitCost(BlocksAttacks blocking) {
        BlocksAttacks.ItemDamageFunction damage = blocking.itemDamage();
        // Evaluates the item's damage function at its threshold, the smallest blocked damage it
        // charges for, so the cheapest hit that still wears the item decides the guard.
        return damage.apply(damage.threshold());
    }

    /**
     * Damage of the next crossbow shot: fireworks in the charge cost 3, any
     * other projectile 1; an uncharged crossbow costs 1.
     */
    private static int crossbowShotCost(ItemStack stack) {
        ChargedProjectiles charged = stack.get(DataComponents.CHARGED_PROJECTILES);
        // No charged projectiles means this use loads the crossbow instead of firing, which is
        // costed as 1.
        if (charged == null || charged.isEmpty()) return SINGLE_USE_COST;
        // Each loaded projectile adds its own cost. For example, a charge holding one rocket and
        // two arrows costs 3 + 1 + 1 = 5.
        return charged.itemCopies()
                .mapToInt(projectile -> projectile.is(Items.FIREWORK_ROCKET) ? FIREWORK_SHOT_COST : SINGLE_USE_COST)
                .sum();
    }

    /** Damage reeling in the hook will deal. */
    private static int reelInCost(FishingHook hook) {
        // The base is 2 on the ground and 1 otherwise. A hooked target raises it with max: an item
        // entity to 3, any other entity to 5. For example, a grounded hook holding an item costs
        // max(2, 3) = 3.
        int cost = hook.onGround() ? HOOK_ON_GROUND_COST : SINGLE_USE_COST;
        Entity hooked = hook.getHookedIn();
        if (hooked != null) {
            cost = Math.max(cost, hooked instanceof ItemEntity
                    ? HOOKED_ITEM_COST
                    : HOOKED_ENTITY_COST);
        }
        return cost;
    }

    /** Only charged while steering a vehicle controlled by such an item. */
    private static int steeringCost(Player player, ItemStack stack) {
        // Holding the stick outside a steerable vehicle does nothing that wears it, so it costs 0.
        if (!player.isPassenger() || !(player.getControlledVehicle() instanceof ItemSteerable)) return 0;
        // Warped fungus on a stick costs 1; any other FoodOnAStickItem, such as the carrot on a
        // stick, costs 7.
        return stack.is(Items.WARPED_FUNGUS_ON_A_STICK) ? SINGLE_USE_COST : CARROT_STICK_COST;
    }

    /** Damage the use of the item on a block would deal. */
    private static int blockUseCost(Player player, ItemStack stack, BlockHitResult hit) {
        // Each tool check can only set the cost to 1, so a stack that matches several kinds, such
        // as an axe that is also tagged as shears, still costs 1, never more.
        Level level = player.level();
        BlockState state = level.getBlockState(hit.getBlockPos());
        Block block = state.getBlock();
        int cost = 0;
        // Axes transform the block or act on copper golem statues.
        if (isAxe(stack) && (transformerActs(player, stack, hit, ToolUse.AXE) || isCopperGolemStatue(block))) {
            cost = SINGLE_USE_COST;
        }
        // Shovels transform the block or put out lit campfires.
        if (isShovel(stack) && shovelActsOn(player, stack, hit, state)) {
            cost = SINGLE_USE_COST;
        }
        // Hoes transform the block.
        if (isHoe(stack) && transformerActs(player, stack, hit, ToolUse.HOE)) {
            cost = SINGLE_USE_COST;
        }
        // Shears act only on the block states listed in shearsActOn.
        if (isShears(stack) && shearsActOn(state, block)) {
            cost = SINGLE_USE_COST;
        }
        // Any brushable block counts, whatever its state.
        if (stack.getItem() instanceof BrushItem && block instanceof BrushableBlock) {
            cost = SINGLE_USE_COST;
        }
        // flintActsOn covers both lighting something and placing fire on the clicked face.
        if (stack.getItem() instanceof FlintAndSteelItem && flintActsOn(player, hit, state, block)) {
            cost = SINGLE_USE_COST;
        }
        // Items of unknown behaviour are charged the reserve.
        if (cost == 0 && !hasKnownBehavior(stack)) cost = UNPREDICTABLE_RESERVE;
        // The reserve applies only when no action matched and the item is not recognised, so a
        // recognised tool doing nothing here costs 0.
        return cost;
    }

    /** Damage the use of the item on an entity would deal. */
    private static int entityUseCost(Player player, ItemStack stack, Entity target) {
        // Later assignments win, so a stack that is both shears and a brush, used on a shearable
        // adult armadillo, costs 16.
        int cost = 0;
        if (isShears(stack) && shearsActOnEntity(player, stack, target)) cost = SINGLE_USE_COST;
        if (isAxe(stack) && isCopperGolem(target)) cost = SINGLE_USE_COST;
        if (stack.getItem() instanceof BrushItem && isAdultArmadillo(target)) cost = ARMADILLO_BRUSH_COST;
        if (stack.getItem() instanceof FlintAndSteelItem && target instanceof Creeper) cost = SINGLE_USE_COST;
        // Items of unknown behaviour are charged the reserve.
        if (cost == 0 && !hasKnownBehavior(stack)) cost = UNPREDICTABLE_RESERVE;
        return cost;
    }

    /** True for plain items and for the tool and weapon kinds whose uses are
     *  costed above; anything else may do unknown things on use. */
    private static boolean hasKnownBehavior(ItemStack stack) {
        Item item = stack.getItem();
        // Only the exact Item class counts as plain; any subclass not listed here is treated as
        // unknown and charged the reserve by the cost methods.
        return item.getClass() == Item.class
               || isAxe(stack) || isShovel(stack) || isHoe(stack) || isShears(stack)
               || item instanceof BrushItem || item instanceof FlintAndSteelItem
               || isMace(item)
               || item instanceof TridentItem
               || item instanceof ShieldItem
               || item instanceof ProjectileWeaponItem
               || item instanceof FishingRodItem
               || item instanceof FoodOnAStickItem;
    }

    /**
     * Recognised by tag, by the axe block transformer, or by mining logs
     * faster than by hand.
     */
    private static boolean isAxe(ItemStack stack) {
        // The transformer and mining-speed tests also recognise items that lack the vanilla tag.
        return stack.is(ItemTags.AXES) || usesTransformer(stack, BlockTransformers.AXE)
                || minesLike(stack, ToolUse.AXE);
    }

    private static boolean isShovel(ItemStack stack) {
        return stack.is(ItemTags.SHOVELS) || usesTransformer(stack, BlockTransformers.SHOVEL)
                || minesLike(stack, ToolUse.SHOVEL);
    }

    private static boolean isHoe(ItemStack stack) {
        return stack.is(ItemTags.HOES) || usesTransformer(stack, BlockTransformers.HOE)
                || minesLike(stack, ToolUse.HOE);
    }

    /** Whether a damageable stack mines a sample block of the tool kind faster
     *  than by hand. */
    private static boolean minesLike(ItemStack stack, ToolUse use) {
        // Items without durability are never recognised by mining speed alone, so a fast but
        // unbreakable item is not classed as a tool.
        if (!stack.isDamageableItem()) return false;
        // HOE and any other ToolUse value share the hay block sample, so minesLike is meaningful
        // only for the three kinds passed in this class.
        Block sample = switch (use) {
            case AXE -> Blocks.OAK_LOG;
            case SHOVEL -> Blocks.DIRT;
            default -> Blocks.HAY_BLOCK;
        };
        // A destroy speed above 1.0 means the stack mines the sample faster than an empty hand.
        return stack.getDestroySpeed(sample.defaultBlockState()) > 1.0f;
    }

    /** Flint and steel lights TNT, campfires and candles, and otherwise places
     *  fire next to the clicked face unless the block reacts to a plain click. */
    private static boolean flintActsOn(Player player, BlockHitResult hit, BlockState state, Block block) {
        // Lightable targets count whether or not the player is sneaking.
        if (block instanceof TntBlock || CampfireBlock.canLight(state)
                || CandleBlock.canLight(state) || CandleCakeBlock.canLight(state)) return true;
        // Without sneaking, a block that reacts to a plain click takes the interaction, so no fire
        // is placed and nothing is charged.
        if (!player.isSecondaryUseActive() && HAND_USABLE_BLOCKS.matchesBlock(state)) return false;
        // Tests the block next to the clicked face; clicking the top of stone tests the block
        // above it.
        return BaseFireBlock.canBePlacedAt(player.level(),
                hit.getBlockPos().relative(hit.getDirection()), player.getDirection());
    }

    /**
     * Shears act on shearables ready for shearing, platform shearables, leash
     * connections, armored wolves of the player, and mobs wearing shearable
     * equipment.
     */
    private static boolean shearsActOnEntity(Player player, ItemStack stack, Entity target) {
        // Only shearables that report themselves ready count; a sheep already sheared costs
        // nothing.
        if (target instanceof Shearable shearable && shearable.readyForShearing()) return true;
        // Lets the platform layer report entities that are shearable by its own rules.
        if (Platform.INSTANCE.shearable(player, stack, target)) return true;
        if (hasLeashConnection(target)) return true;
        if (target instanceof Wolf wolf && wolf.isOwnedBy(player) && wolfHasArmor(wolf)) return true;
        // Mobs carrying passengers are skipped, and so is any mob while the player sneaks.
        return target instanceof Mob mob && !mob.isVehicle() && !player.isSecondaryUseActive()
               && hasShearableEquipment(mob);
    }

    /** Leashed itself, or holding other leashed entities. */
    private static boolean hasLeashConnection(Entity entity) {
        // && binds tighter than ||, so this reads as (leashable and leashed) or at least one
        // entity leashed to it.
        return entity instanceof Leashable leashable && leashable.isLeashed()
               || !Leashable.leashableLeashedTo(entity).isEmpty();
    }

    /** Any equipment that can be sheared off. */
    private static boolean hasShearableEquipment(Mob mob) {
        // Scans every equipment slot and stops at the first item marked shearable.
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            Equippable equippable = mob.getItemBySlot(slot).get(DataComponents.EQUIPPABLE);
            if (equippable != null && equippable.canBeSheared()) return true;
        }
        return false;
    }

    /**
     * Shears act on pumpkins, full beehives and growing plant heads below
     * their max age.
     */
    private static boolean shearsActOn(BlockState state, Block block) {
        // && binds tighter than ||, so each block type has its own condition. A beehive needs
        // honey level 5 or more, and a growing plant head must not be at max age.
        return block instanceof PumpkinBlock
               || block instanceof BeehiveBlock && state.getValue(BeehiveBlock.HONEY_LEVEL) >= 5
               || block instanceof GrowingPlantHeadBlock head && !head.isMaxAge(state);
    }

    private static int toolDamagePerBlock(ItemStack stack) {
        // A missing Tool component yields 0, which makes miningCost 0 and wouldBreakOnAnyBlock
        // false.
        Tool tool = stack.get(DataComponents.TOOL);
        return tool == null ? 0 : tool.damagePerBlock();
    }

    private static boolean isMace(Item item) {
        return item instanceof MaceItem;
    }

    private static boolean isAdultArmadillo(Entity entity) {
        return entity instanceof Armadillo armadillo && !armadillo.isBaby();
    }

    private static boolean wolfHasArmor(Wolf wolf) {
        return !wolf.getBodyArmorItem().isEmpty();
    }

    private static boolean isPiercingWeapon(ItemStack stack) {
        // Only the component's presence matters; its contents are not read.
        return stack.has(DataComponents.PIERCING_WEAPON);
    }

    private static boolean isKineticWeapon(ItemStack stack) {
        // Presence of the component alone selects the reserve in itemUseCost.
        return stack.has(DataComponents.KINETIC_WEAPON);
    }

    /** Whether the stack carries the given block transformer. */
    private static boolean usesTransformer(ItemStack stack, net.minecraft.resources.ResourceKey<BlockTransformer> key) {
        // Looks only at the stack's own component. transformerActs also falls back to the registry
        // entry, so this test alone is used just for recognising tool kinds.
        Holder<BlockTransformer> transformer = stack.get(DataComponents.BLOCK_TRANSFORMER);
        return transformer != null && transformer.is(key);
    }

    private static net.minecraft.resources.ResourceKey<BlockTransformer> transformerKey(ToolUse use) {
        // Same three-way mapping as minesLike: anything other than AXE or SHOVEL maps to the hoe
        // transformer.
        return switch (use) {
            case AXE -> BlockTransformers.AXE;
            case SHOVEL -> BlockTransformers.SHOVEL;
            default -> BlockTransformers.HOE;
        };
    }

    /**
     * Whether any transform of the tool kind applies to the clicked block and
     * face. Uses the item's own transformer, or the registry one of that kind.
     */
    private static boolean transformerActs(Player player, ItemStack stack, BlockHitResult hit, ToolUse use) {
        // Reads the stack's own transformer first and keeps it only if it is of the requested
        // kind.
        net.minecraft.resources.ResourceKey<BlockTransformer> key = transformerKey(use);
        Holder<BlockTransformer> transformer = stack.get(DataComponents.BLOCK_TRANSFORMER);
        // A stack without a matching transformer, such as an axe recognised only by its tag, uses
        // the registry entry stored under the same key. A key missing from the registry gives
        // null, and the method then returns false.
        if (transformer == null || !transformer.is(key)) {
            transformer = player.level().registryAccess()
                    .lookupOrThrow(Registries.BLOCK_TRANSFORMER).get(key).orElse(null);
        }
        if (transformer == null) return false;
        // A blocking item in the offhand stops the main-hand transform unless sneaking.
        if (stack == player.getMainHandItem() && holdsBlockingItemInOffhand(player)
                && !player.isSecondaryUseActive()) {
            // The reference comparison picks out the main-hand stack, so off-hand uses skip this
            // rule.
            return false;
        }
        Level level = player.level();
        Direction face = hit.getDirection();
        // Transforms are tried in order. Those barred from the clicked face are skipped, and the
        // first whose provider yields a state for this position means the tool acts.
        for (BlockTransformer.BlockTransformData transform : transformer.value().transforms()) {
            if (transform.disallowedFaces().contains(face)) continue;
            if (transform.blockStateProvider().value()
                    .getOptionalState(level, level.getRandom(), hit.getBlockPos()) != null) {
                return true;
            }
        }
        return false;
    }

    private static boolean isShears(ItemStack stack) {
        // Any one of the class check, the item check, the three tags or the platform's tool-action
        // check is enough.
        return stack.getItem() instanceof ShearsItem
               || stack.is(Items.SHEARS) || stack.is(SHEARS_TAG_FABRIC) || stack.is(SHEARS_TAG_TOOLS) || stack.is(SHEARS_TAG_FORGE)
               || Platform.INSTANCE.toolCan(stack, ToolUse.SHEARS);
    }

    /** Transforms the block, or puts out a lit campfire
     *  (#minecraft:douses_campfires). */
    private static boolean shovelActsOn(Player player, ItemStack stack, BlockHitResult hit, BlockState state) {
        // && binds tighter than ||, so this reads as a transform applies, or the stack douses
        // campfires and the block is a lit campfire.
        return transformerActs(player, stack, hit, ToolUse.SHOVEL) || stack.is(ItemTags.DOUSES_CAMPFIRES)
               && CampfireBlock.isLitCampfire(state);
    }

    private static boolean holdsBlockingItemInOffhand(Player player) {
        // The offhand stack is checked for the blocks-attacks component, not for a particular item
        // type.
        return player.getOffhandItem().has(DataComponents.BLOCKS_ATTACKS);
    }

    private static boolean isCopperGolemStatue(Block block) {
        return block instanceof WeatheringCopperGolemStatueBlock;
    }

    private static boolean isCopperGolem(Entity entity) {
        return entity instanceof CopperGolem;
    }

    /** Whether the clicked block has a menu provider or is a listed screen block. */
    private static boolean opensScreen(Player player, BlockHitResult hit) {
        Level level = player.level();
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // Either source is enough; the listed blocks cover screens that have no menu provider.
        return state.getMenuProvider(level, pos) != null || SCREEN_BLOCKS.matchesBlock(state);
    }

    private static boolean isArmorSlot(EquipmentSlot slot) {
        // Hand slots are excluded, so equippables worn in a hand are still guarded by isBreakable.
        return slot == EquipmentSlot.HEAD || slot == EquipmentSlot.CHEST
               || slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET
               || slot == EquipmentSlot.BODY;
    }

    /**
     * The config key of the tool protection toggle that blocks this use on a
     * block, or null when none applies.
     */
    public static String blockingToggleForBlockUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // Unlike blockUseCost, this ignores durability and only asks whether an enabled toggle
        // covers the action.
        if (!anyEnabled()) return null;
        ItemStack stack = player.getItemInHand(hand);
        // An empty hand is checked for no kind and returns null here.
        if (stack.isEmpty()) return null;
        Item item = stack.getItem();
        boolean axe = FavoriteItemsConfig.axeProtect && isAxe(stack);
        boolean shovel = FavoriteItemsConfig.shovelProtect && isShovel(stack);
        boolean hoe = FavoriteItemsConfig.hoeProtect && isHoe(stack);
        boolean shears = FavoriteItemsConfig.shearsProtect && isShears(stack);
        boolean brush = FavoriteItemsConfig.brushProtect && item instanceof BrushItem;
        // Returns before reading the block state when no enabled toggle matches the held stack.
        if (!axe && !shovel && !hoe && !shears && !brush) return null;
        BlockState state = player.level().getBlockState(hit.getBlockPos());
        Block block = state.getBlock();
        // The order axe, shovel, hoe, shears, brush decides which key is returned when several
        // apply; for example, an axe also tagged as shears on a pumpkin reports AXE only if an axe
        // transform applies there.
        if (axe && transformerActs(player, stack, hit, ToolUse.AXE)) return AXE;
        if (shovel && shovelActsOn(player, stack, hit, state)) return SHOVEL;
        if (hoe && transformerActs(player, stack, hit, ToolUse.HOE)) return HOE;
        if (shears && shearsActOn(state, block)) return SHEARS;
        if (brush && block instanceof BrushableBlock) return BRUSH;
        return null;
    }

    /**
     * The config key of the tool protection toggle that blocks this use on an
     * entity, or null when none applies.
     */
    public static String blockingToggleForEntityUse(Player player, InteractionHand hand, Entity target) {
        // Checks only suspension, not anyEnabled; each branch below tests its own toggle.
        if (FavoriteSlots.isSuspended()) return null;
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return null;
        // A stack recognised as shears returns from this branch, so it never reaches the brush
        // check even if it is also a brush.
        if (FavoriteItemsConfig.shearsProtect && isShears(stack)) {
            if (target instanceof Shearable shearable && shearable.readyForShearing()) return SHEARS;
            if (Platform.INSTANCE.shearable(player, stack, target)) return SHEARS;
            if (target instanceof Wolf wolf && wolf.isOwnedBy(player) && wolfHasArmor(wolf)) return SHEARS;
            // Leash and equipment shearing are not matched here, so a shears toggle does not block
            // them.
            return null;
        }
        if (FavoriteItemsConfig.brushProtect && stack.getItem() instanceof BrushItem
            && isAdultArmadillo(target)) {
            return BRUSH;
        }
        return null;
    }

    /**
     * Releases an item in use when continuing would break it, or when a
     * protected brush is brushing a brushable block.
     */
    public static void clientTick(Minecraft client) {
        // Does nothing unless a world, player and game mode exist and the player is currently
        // using an item.
        if (FavoriteSlots.isSuspended()) return;
        LocalPlayer player = client.player;
        if (player == null || client.level == null || client.gameMode == null) return;
        if (!player.isUsingItem()) return;
        ItemStack stack = player.getUseItem();
        // Brushing a brushable block is handled on its own and returns early, so the general
        // durability check below never runs for it.
        if (stack.getItem() instanceof BrushItem brush && brushesBrushableBlock(client, player, brush)) {
            if (FavoriteItemsConfig.brushProtect) {
                // The brush toggle releases the brush whatever its durability is.
                client.gameMode.releaseUsingItem(player);
                ActionBarMessages.toolBlocked(BRUSH);
            } else if (breakingProtectEnabled() && isBreakable(stack) && protect(stack, SINGLE_USE_COST)) {
                // With the toggle off, the brush is still released when one more point of wear
                // would break it.
                client.gameMode.releaseUsingItem(player);
            }
            return;
        }
        // Any other item in use is charged its itemUseCost, the same cost blocksItemUse uses, and
        // is released if that would break it.
        if (breakingProtectEnabled() && isBreakable(stack)
            && protect(stack, itemUseCost(player, stack))) {
            client.gameMode.releaseUsingItem(player);
        }
    }

    /** Whether the brush currently points at a brushable block. */
    private static boolean brushesBrushableBlock(Minecraft client, Player player, BrushItem brush) {
        // Reuses the brush's own hit calculation through BrushItemAccessor, so the target matches
        // the block the brush is working on.
        HitResult hit = ((BrushItemAccessor) brush).favoriteitems$calculateHitResult(player);
        return hit instanceof BlockHitResult blockHit
               && client.level.getBlockState(blockHit.getBlockPos()).getBlock() instanceof BrushableBlock;
    }
}
