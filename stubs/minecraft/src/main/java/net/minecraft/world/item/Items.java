// Stand-in for Minecraft: Items, written from the callers in favoriteitems.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.BlockTransformer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.BlockTransformers;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.KineticWeapon;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The items the mod names, plus a few of each kind its jobs act on (tools, armour, food, ammo, dyes). */
public final class Items {
    /**
     * Only the items listed here exist in this stub, while vanilla Items holds every item in the
     * game.
     */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new FireworkRocketItem(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", new EnderpearlItem(new Item.Properties().stacksTo(16)));
    public static final Item SNOWBALL = register("snowball", new SnowballItem(new Item.Properties().stacksTo(16)));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BUNDLE = register("bundle",
            new Item(new Item.Properties().stacksTo(1).component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY)));
    public static final Item BREAD = register("bread", new Item(food(5, 6.0F)));
    public static final Item APPLE = register("apple", new Item(food(4, 2.4F)));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(food(8, 12.8F)));
    public static final Item RED_DYE = register("red_dye", new DyeItem(new Item.Properties()));
    public static final Item BLUE_DYE = register("blue_dye", new DyeItem(new Item.Properties()));
    public static final Item PIG_SPAWN_EGG = register("pig_spawn_egg", new SpawnEggItem(new Item.Properties()));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item(tool(59, "pickaxe", 2.0F)));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(tool(1561, "pickaxe", 8.0F)));
    /**
     * The sword's tool has no rules, so every block mines at speed 1, unlike vanilla swords, which
     * cut cobwebs much faster.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().durability(1561)
            .component(DataComponents.WEAPON, new Weapon(1, 0.0F)).component(DataComponents.TOOL, new Tool(1.0F, 2))));
    public static final Item IRON_SHOVEL = register("iron_shovel", new Item(tool(250, "shovel", 6.0F, BlockTransformers.SHOVEL)));
    /**
     * Like every tool here, the axe disables a shield for 0 seconds, whereas a vanilla axe
     * disables a blocking shield for 5 seconds.
     */
    public static final Item IRON_AXE = register("iron_axe", new Item(tool(250, "axe", 6.0F, BlockTransformers.AXE)));
    public static final Item IRON_HOE = register("iron_hoe", new Item(tool(250, "hoe", 6.0F, BlockTransformers.HOE)));
    /**
     * These shears have no mining rules, so all blocks mine at speed 1, while vanilla shears cut
     * cobwebs, leaves and wool faster.
     */
    public static final Item SHEARS = register("shears", new ShearsItem(new Item.Properties().durability(238)
            .component(DataComponents.TOOL, new Tool(1.0F, 1))));
    public static final Item BRUSH = register("brush", new BrushItem(new Item.Properties().durability(64)));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new FlintAndSteelItem(new Item.Properties().durability(64)));
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem(new Item.Properties().durability(64)));
    public static final Item CARROT_ON_A_STICK = register("carrot_on_a_stick", new FoodOnAStickItem(7, new Item.Properties().durability(25)));
    public static final Item WARPED_FUNGUS_ON_A_STICK =
            register("warped_fungus_on_a_stick", new FoodOnAStickItem(1, new Item.Properties().durability(100)));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().durability(250)
            .component(DataComponents.WEAPON, new Weapon(1, 0.0F))));
    public static final Item MACE = register("mace", new MaceItem(new Item.Properties().durability(500)
            .component(DataComponents.WEAPON, new Weapon(1, 0.0F))));
    public static final Item SHIELD = register("shield", new ShieldItem(new Item.Properties().durability(336)
            .component(DataComponents.BLOCKS_ATTACKS, new BlocksAttacks(0.25F, new BlocksAttacks.ItemDamageFunction(3.0F, 1.0F, 1.0F)))));
    public static final Item IRON_HELMET = register("iron_helmet", new Item(armor(165, EquipmentSlot.HEAD)));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(armor(240, EquipmentSlot.CHEST)));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new Item(armor(225, EquipmentSlot.LEGS)));
    public static final Item IRON_BOOTS = register("iron_boots", new Item(armor(195, EquipmentSlot.FEET)));
    public static final Item ELYTRA = register("elytra", new Item(armor(432, EquipmentSlot.CHEST)));
    // Blocks to place and to use items on, food for the animals, and the items used on them.
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item COBBLESTONE = register("cobblestone", new BlockItem(Blocks.COBBLESTONE, new Item.Properties()));
    public static final Item DIRT = register("dirt", new BlockItem(Blocks.DIRT, new Item.Properties()));
    public static final Item GRASS_BLOCK = register("grass_block", new BlockItem(Blocks.GRASS_BLOCK, new Item.Properties()));
    public static final Item OAK_LOG = register("oak_log", new BlockItem(Blocks.OAK_LOG, new Item.Properties()));
    public static final Item OAK_PLANKS = register("oak_planks", new BlockItem(Blocks.OAK_PLANKS, new Item.Properties()));
    public static final Item SAND = register("sand", new BlockItem(Blocks.SAND, new Item.Properties()));
    public static final Item PUMPKIN = register("pumpkin", new BlockItem(Blocks.PUMPKIN, new Item.Properties()));
    public static final Item COPPER_BLOCK = register("copper_block", new BlockItem(Blocks.COPPER_BLOCK, new Item.Properties()));
    public static final Item CRAFTING_TABLE = register("crafting_table", new BlockItem(Blocks.CRAFTING_TABLE, new Item.Properties()));
    public static final Item CHEST = register("chest", new BlockItem(Blocks.CHEST, new Item.Properties()));
    public static final Item LEVER = register("lever", new BlockItem(Blocks.LEVER, new Item.Properties()));
    public static final Item COMPOSTER = register("composter", new BlockItem(Blocks.COMPOSTER, new Item.Properties()));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem(Blocks.WHEAT, new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item CARROT = register("carrot", new Item(food(3, 3.6F)));
    public static final Item BEEF = register("beef", new Item(food(3, 1.8F)));
    public static final Item SPIDER_EYE = register("spider_eye", new Item(food(2, 3.2F)));
    public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item HONEYCOMB = register("honeycomb", new HoneycombItem(new Item.Properties()));
    public static final Item COW_SPAWN_EGG = register("cow_spawn_egg", new SpawnEggItem(new Item.Properties()));
    public static final Item IRON_SPEAR = register("iron_spear", new Item(new Item.Properties().durability(250)
            .component(DataComponents.WEAPON, new Weapon(1, 0.0F))
            .component(DataComponents.KINETIC_WEAPON, new KineticWeapon(10))
            .component(DataComponents.PIERCING_WEAPON, new PiercingWeapon(true, false))));

    private Items() {
    }

    /** Mines #minecraft:mineable/KIND at the given speed. */
    private static Item.Properties tool(int durability, String kind, float speed) {
        TagKey<Block> mineable = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/" + kind));
        // Each tool gets only the rule that mines and drops its kind, with no vanilla rule that
        // denies drops from blocks too hard for its material.
        return new Item.Properties().durability(durability)
                .component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.minesAndDrops(mineable, speed)), 1.0F, 1))
                .component(DataComponents.WEAPON, new Weapon(2, 0.0F));
    }

    /** A tool that also changes blocks: the axe, shovel or hoe with its block transformer. */
    private static Item.Properties tool(int durability, String kind, float speed, ResourceKey<BlockTransformer> transformer) {
        return tool(durability, kind, speed)
                .component(DataComponents.BLOCK_TRANSFORMER, BlockTransformers.REGISTRY.getOrThrow(transformer));
    }

    private static Item.Properties armor(int durability, EquipmentSlot slot) {
        // Armour here has only durability and a slot, without the armour and toughness attribute
        // modifiers that vanilla armour carries.
        return new Item.Properties().durability(durability)
                .component(DataComponents.EQUIPPABLE, new Equippable(slot, true, false));
    }

    private static Item.Properties food(int nutrition, float saturation) {
        return new Item.Properties().component(DataComponents.FOOD, new FoodProperties(nutrition, saturation, false));
    }

    /** Like vanilla's registerItem: names the item and puts it in BuiltInRegistries.ITEM. */
    public static Item register(String name, Item item) {
        // The name is set on an item that is already built, while vanilla sets the item id on its
        // properties before building it.
        item.name = name;
        Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
        return item;
    }
}
