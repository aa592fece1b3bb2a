// Stand-in internal (not vanilla API): typed lines for the world: the server's part (give, place, spawn) and the player's hands (select, look, use, attack, mine).
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

// After a hand's line, what changed is printed: inventory slots, the blocks around the ones used,
// the entities, and the item in use.
public final class WorldLines implements TypedLines.Provider {
    private final Set<BlockPos> watched = new LinkedHashSet<>();
    // Action bar messages shown during a hand's line; one that faded before the line ended is printed here.
    private final List<String> shown = new ArrayList<>();
    private TypedLines lines;
    private boolean useHeld;

    @Override
    public void register(TypedLines lines) {
        this.lines = lines;
        add("give", "give <slot 0-40> <item> [count] [damage]", this::give);
        add("inventory", "inventory", line -> printInventory(line, player(line)));
        add("select", "select <hotbar slot 0-8>", WorldLines::select);
        add("sneak", "sneak on|off", line -> player(line).setShiftKeyDown(onOff(line)));
        add("gamemode", "gamemode survival|creative", WorldLines::gameMode);
        add("place", "place <x> <y> <z> <block> [property=value ...]", this::place);
        add("spawn", "spawn <entity> [baby|tame|leashed]", this::spawn);
        add("ride", "ride <entity id>|none", WorldLines::ride);
        add("hook", "hook ground|water|<entity id>", WorldLines::hook);
        add("look", "look block <x> <y> <z> [face] | look entity <id> | look none", WorldLines::look);
        add("use", "use [<ticks>|hold|release]", this::use);
        add("attack", "attack", line -> acting(line, () -> line.minecraft().startAttack()));
        add("mine", "mine [ticks]", this::mine);
    }

    // A line another part already took (the game's own, another stand-in's) stays theirs.
    private void add(String word, String usage, TypedLines.Handler handler) {
        // usages() gives usage texts, not words, so a taken word is found as a whole usage
        // ("inventory") or as one that starts with the word and a space. Only lines registered
        // before this provider runs are seen.
        for (String taken : lines.usages()) {
            if (taken.equals(word) || taken.startsWith(word + " ")) return;
        }
        lines.register(word, usage, handler);
    }

    private static LocalPlayer player(TypedLines.Line line) {
        LocalPlayer player = line.minecraft().player;
        if (player == null) throw line.fail("not in a world (join one first)");
        return player;
    }

    private static boolean onOff(TypedLines.Line line) {
        String word = line.word(1, "on or off");
        if (!word.equals("on") && !word.equals("off")) throw line.fail("on or off, not '" + word + "'");
        return word.equals("on");
    }

    private static int whole(TypedLines.Line line, int i, String what, int min, int max) {
        double n = line.number(i, what);
        // Both ends are allowed and fractions are refused: for 0-40, "40" passes while "2.5" and
        // "41" fail.
        if (n != Math.floor(n) || n < min || n > max) throw line.fail(what + " must be a whole number " + min + "-" + max);
        return (int) n;
    }

    private static Identifier id(TypedLines.Line line, int i, String what) {
        String word = line.word(i, what);
        // A word with no namespace gets minecraft's, so "stone" is looked up as minecraft:stone.
        Identifier id = Identifier.tryParse(word.contains(":") ? word : "minecraft:" + word);
        if (id == null) throw line.fail("not an id: '" + word + "'");
        return id;
    }

    // The server puts the stack into the slot (0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand).
    private void give(TypedLines.Line line) {
        LocalPlayer player = player(line);
        int slot = whole(line, 1, "slot", 0, 40);
        Identifier id = id(line, 2, "item");
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null || item == Items.AIR) throw line.fail("no item '" + id + "'");
        ItemStack stack = new ItemStack(item, line.size() > 2 ? whole(line, 3, "count", 1, 99) : 1);
        // The damage limit is the stack's own max damage, so an item that takes no damage accepts
        // only 0.
        if (line.size() > 3) stack.setDamageValue(whole(line, 4, "damage", 0, stack.getMaxDamage()));
        player.getInventory().setItem(slot, stack);
        line.print("slot " + slot + ": " + describe(stack));
    }

    private static void printInventory(TypedLines.Line line, LocalPlayer player) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) line.print("slot " + i + ": " + describe(inventory.getItem(i)));
        }
        line.print("selected: " + inventory.getSelectedSlot());
        if (player.isUsingItem()) line.print("using: " + describe(player.getUseItem()));
    }

    // Creative builds without using anything up (and suspends favorites); survival does not.
    private static void gameMode(TypedLines.Line line) {
        String mode = line.word(1, "survival or creative");
        if (!mode.equals("survival") && !mode.equals("creative")) throw line.fail("survival or creative, not '" + mode + "'");
        player(line).getAbilities().instabuild = mode.equals("creative");
        line.print("game mode: " + mode);
    }

    private static void select(TypedLines.Line line) {
        LocalPlayer player = player(line);
        player.getInventory().setSelectedSlot(whole(line, 1, "hotbar slot", 0, 8));
        line.print("selected: " + player.getInventory().getSelectedSlot() + " " + describe(player.getMainHandItem()));
    }

    private void place(TypedLines.Line line) {
        LocalPlayer player = player(line);
        BlockPos pos = new BlockPos(whole(line, 1, "x", -64, 320), whole(line, 2, "y", -64, 320), whole(line, 3, "z", -64, 320));
        Block block = BuiltInRegistries.BLOCK.getValue(id(line, 4, "block"));
        if (block == null) throw line.fail("no block '" + line.word(4, "block") + "'");
        BlockState state = block.defaultBlockState();
        for (int i = 5; i <= line.size(); i++) state = withValue(line, state, line.word(i, "property"));
        player.level().setBlock(pos, state, 3);
        watched.add(pos);
        line.print("block " + at(pos) + ": " + describe(state));
    }

    private static BlockState withValue(TypedLines.Line line, BlockState state, String assignment) {
        // An argument without "=" splits into one part, so no property matches and the line fails.
        String[] parts = assignment.split("=", 2);
        for (Property<?> property : state.getValues().keySet()) {
            if (parts.length == 2 && property.getName().equals(parts[0])) return withValue(state, property, parts[1], line);
        }
        throw line.fail("no property '" + assignment + "' on " + describe(state));
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value, TypedLines.Line line) {
        for (T possible : property.getPossibleValues()) {
            if (possible.toString().equals(value)) return state.setValue(property, possible);
        }
        throw line.fail(property.getName() + " takes " + property.getPossibleValues() + ", not '" + value + "'");
    }

    private void spawn(TypedLines.Line line) {
        LocalPlayer player = player(line);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id(line, 1, "entity"));
        Entity entity = type == null ? null : type.create(player.level());
        if (entity == null) throw line.fail("cannot spawn '" + line.word(1, "entity") + "'");
        for (int i = 2; i <= line.size(); i++) {
            switch (line.word(i, "option")) {
                case "baby" -> {
                    if (!(entity instanceof Animal animal)) throw line.fail("only animals are babies");
                    animal.setBaby(true);
                }
                case "tame" -> {
                    if (!(entity instanceof Wolf wolf)) throw line.fail("only wolves are tamed here");
                    wolf.tame(player);
                    wolf.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.IRON_CHESTPLATE));
                }
                case "leashed" -> {
                    if (!(entity instanceof net.minecraft.world.entity.Mob mob)) throw line.fail("only mobs are leashed");
                    mob.setLeashedTo(player);
                }
                default -> throw line.fail("baby, tame or leashed, not '" + line.word(i, "option") + "'");
            }
        }
        entity.setPos(player.position().add(0.0, 0.0, 2.0));
        player.level().addFreshEntity(entity);
        line.print("entity " + entity.getId() + ": " + describe(entity));
    }

    private static Entity entity(TypedLines.Line line, int i) {
        int id = whole(line, i, "entity id", 0, Integer.MAX_VALUE);
        Entity entity = line.minecraft().level.getEntity(id);
        if (entity == null) throw line.fail("no entity " + id);
        return entity;
    }

    private static void ride(TypedLines.Line line) {
        LocalPlayer player = player(line);
        if (line.word(1, "entity id").equals("none")) {
            player.stopRiding();
            line.print("riding: nothing");
            return;
        }
        Entity vehicle = entity(line, 1);
        player.startRiding(vehicle);
        line.print("riding: " + vehicle.getId() + " " + describe(vehicle));
    }

    // Where the cast hook is: on the ground, in the water, or in an entity (the server's part).
    private static void hook(TypedLines.Line line) {
        FishingHook hook = player(line).fishing;
        if (hook == null) throw line.fail("no hook is out (use a fishing rod first)");
        String where = line.word(1, "ground, water or entity id");
        hook.setOnGround(where.equals("ground"));
        // Any word other than ground or water is read as the entity id in argument 1.
        hook.setHookedIn(where.equals("ground") || where.equals("water") ? null : entity(line, 1));
        line.print("hook: " + describe(hook));
    }

    // Sets what the crosshair is on (minecraft.hitResult), and turns the player to face it from 1.5
    // blocks off the face, so that the player's own ray (a brush's) meets the same block.
    private static void look(TypedLines.Line line) {
        Minecraft minecraft = line.minecraft();
        LocalPlayer player = player(line);
        switch (line.word(1, "block, entity or none")) {
            case "block" -> {
                BlockPos pos = new BlockPos(whole(line, 2, "x", -64, 320), whole(line, 3, "y", -64, 320), whole(line, 4, "z", -64, 320));
                String faceName = line.word(5, "face", "up");
                Direction face = null;
                for (Direction d : Direction.values()) if (d.getName().equals(faceName)) face = d;
                if (face == null) throw line.fail("a face is up, down, north, south, east or west, not '" + faceName + "'");
                // For block 0 64 0 with face up, the center is 0.5 64.5 0.5 and the eye is 0.5 66
                // 0.5. The pitch is 90 (straight down) and the hit point is 0.5 65 0.5 on the top
                // face. For face east the eye is at 2 64.5 0.5 with yaw 90, which in the game's
                // convention looks toward negative X.
                Vec3 center = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                Vec3 eye = center.add(face.getStepX() * 1.5, face.getStepY() * 1.5, face.getStepZ() * 1.5);
                player.setPos(eye.subtract(new Vec3(0.0, player.getEyeHeight(), 0.0)));
                player.setXRot(90.0F * face.getStepY());
                player.setYRot(face.getStepX() != 0 ? 90.0F * face.getStepX() : face.getStepZ() > 0 ? 180.0F : 0.0F);
                minecraft.hitResult = new BlockHitResult(center.add(face.getStepX() * 0.5, face.getStepY() * 0.5,
                        face.getStepZ() * 0.5), face, pos, false);
                line.print("looking at block " + at(pos) + " " + face.getName() + ": " + describe(player.level().getBlockState(pos)));
            }
            case "entity" -> {
                Entity entity = entity(line, 2);
                minecraft.hitResult = new EntityHitResult(entity);
                line.print("looking at entity " + entity.getId() + ": " + describe(entity));
            }
            case "none" -> {
                minecraft.hitResult = BlockHitResult.miss(player.getEyePosition(), Direction.UP, player.blockPosition());
                line.print("looking at nothing");
            }
            default -> throw line.fail("look block, look entity or look none");
        }
    }

    // The use key: pressed and let go, held for some ticks, or held until "use release".
    private void use(TypedLines.Line line) {
        Minecraft minecraft = line.minecraft();
        LocalPlayer player = player(line);
        String how = line.word(1, "ticks, hold or release", "0");
        if (how.equals("release")) {
            if (!useHeld) throw line.fail("the use key is not held");
            useHeld = false;
            acting(line, () -> {
                if (player.isUsingItem()) minecraft.gameMode.releaseUsingItem(player);
            });
            return;
        }
        // With no argument, how is "0" and size is 0, so no ticks run and the key is let go at
        // once. "hold" also runs no ticks, but it leaves the item in use.
        int ticks = how.equals("hold") || line.size() == 0 ? 0 : whole(line, 1, "ticks", 0, 72000);
        acting(line, () -> {
            line.print("result: " + name(minecraft.startUseItem()));
            noteActionBar(minecraft);
            for (int i = 0; i < ticks; i++) clientTick(minecraft, null);
            useHeld = how.equals("hold");
            if (!useHeld && player.isUsingItem()) minecraft.gameMode.releaseUsingItem(player);
        });
    }

    // The attack key held on the block looked at for the ticks (default 1), then let go.
    private void mine(TypedLines.Line line) {
        Minecraft minecraft = line.minecraft();
        int ticks = line.size() > 0 ? whole(line, 1, "ticks", 1, 72000) : 1;
        acting(line, () -> {
            minecraft.startAttack();
            noteActionBar(minecraft);
            for (int i = 0; i < ticks; i++) clientTick(minecraft, () -> minecraft.continueAttack(true));
            minecraft.continueAttack(false);
        });
    }

    // A client tick as the "tick" line runs it; vanilla handles held keys inside the tick.
    private void clientTick(Minecraft minecraft, Runnable keys) {
        lines.ticks++;
        if (lines.hooks() != null) lines.hooks().onTickStart(minecraft);
        if (keys != null) keys.run();
        minecraft.tick();
        if (lines.hooks() != null) lines.hooks().onTickEnd(minecraft);
        noteActionBar(minecraft);
    }

    // A message shown again each tick (a refused mining) is one message to the player.
    private void noteActionBar(Minecraft minecraft) {
        Component message = minecraft.gui.hud.overlayMessage();
        if (message != null && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(message.getString()))) {
            shown.add(message.getString());
        }
    }

    private static String name(InteractionResult result) {
        // CONSUME is tested first because in vanilla it is itself a Success. Any result that is
        // none of these prints as PASS.
        return result == InteractionResult.CONSUME ? "CONSUME" : result instanceof InteractionResult.Success ? "SUCCESS"
                : result instanceof InteractionResult.Fail ? "FAIL" : "PASS";
    }

    // Runs a hand's action and prints what it changed.
    private void acting(TypedLines.Line line, Runnable action) {
        LocalPlayer player = player(line);
        Minecraft minecraft = line.minecraft();
        if (minecraft.hitResult instanceof BlockHitResult hit && hit.getType() != net.minecraft.world.phys.HitResult.Type.MISS) {
            watched.add(hit.getBlockPos());
            for (Direction d : Direction.values()) watched.add(hit.getBlockPos().relative(d));
        }
        Map<String, String> before = snapshot(player);
        // The message already showing before the action was seen earlier, so it is kept only to be
        // skipped when printing.
        shown.clear();
        Component start = minecraft.gui.hud.overlayMessage();
        if (start != null) shown.add(start.getString());
        action.run();
        Map<String, String> after = snapshot(player);
        // The last, if still shown at the end, is printed with the line's other output.
        Component end = minecraft.gui.hud.overlayMessage();
        // A message still up at the end is dropped here, because TypedLines.run prints a changed
        // action bar itself.
        if (end != null && !shown.isEmpty() && shown.get(shown.size() - 1).equals(end.getString())) shown.remove(shown.size() - 1);
        shown.stream().skip(start != null ? 1 : 0).forEach(message -> line.print("actionbar: " + message));
        Set<String> keys = new LinkedHashSet<>(before.keySet());
        keys.addAll(after.keySet());
        for (String key : keys) {
            // A key found on one side only is shown against "none", so an emptied slot prints its
            // old item, then "-> none".
            String was = before.getOrDefault(key, "none");
            String now = after.getOrDefault(key, "none");
            if (!was.equals(now)) line.print(key + ": " + was + " -> " + now);
        }
    }

    private Map<String, String> snapshot(LocalPlayer player) {
        Map<String, String> seen = new LinkedHashMap<>();
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) seen.put("slot " + i, describe(inventory.getItem(i)));
        }
        for (BlockPos pos : watched) {
            BlockState state = player.level().getBlockState(pos);
            if (!state.isAir()) seen.put("block " + at(pos), describe(state));
        }
        if (player.level() instanceof net.minecraft.client.multiplayer.ClientLevel level) {
            for (Entity entity : level.entitiesForRendering()) {
                if (!entity.isRemoved()) seen.put("entity " + entity.getId(), describe(entity));
            }
        }
        if (player.isUsingItem()) seen.put("using", describe(player.getUseItem()));
        return seen;
    }

    private static String at(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    static String describe(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        String text = stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
        ChargedProjectiles charged = stack.get(DataComponents.CHARGED_PROJECTILES);
        if (charged != null && !charged.isEmpty()) {
            text += " charged with " + String.join(", ", charged.itemCopies().map(WorldLines::describe).toList());
        }
        return stack.isDamageableItem() ? text + " (durability " + (stack.getMaxDamage() - stack.getDamageValue())
                + "/" + stack.getMaxDamage() + ")" : text;
    }

    static String describe(BlockState state) {
        // A block with no properties prints as its id alone, because the empty value drops the
        // brackets.
        StringJoiner values = new StringJoiner(",", "[", "]").setEmptyValue("");
        state.getValues().entrySet().stream().sorted(Map.Entry.comparingByKey((a, b) -> a.getName().compareTo(b.getName())))
                .forEach(e -> values.add(e.getKey().getName() + "=" + e.getValue()));
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()) + values.toString();
    }

    static String describe(Entity entity) {
        StringJoiner text = new StringJoiner(", ", EntityType.getKey(entity.getType()) + " ", "");
        text.setEmptyValue(Objects.toString(EntityType.getKey(entity.getType())));
        if (entity instanceof LivingEntity living && living.getHealth() < living.getMaxHealth()) text.add("health " + living.getHealth());
        if (entity instanceof LivingEntity living && living.isBaby()) text.add("baby");
        if (entity instanceof Animal animal && animal.isInLove()) text.add("in love");
        if (entity instanceof Sheep sheep) text.add(sheep.getColor() + (sheep.isSheared() ? ", sheared" : ""));
        if (entity instanceof Villager villager && villager.getTradingPlayer() != null) text.add("trading");
        if (entity instanceof Creeper creeper && creeper.isIgnited()) text.add("ignited");
        if (entity instanceof LivingEntity living && !living.getBodyArmorItem().isEmpty()) text.add("armour " + describe(living.getBodyArmorItem()));
        if (entity instanceof net.minecraft.world.entity.Leashable leashable && leashable.isLeashed()) text.add("leashed");
        if (entity instanceof FishingHook hook) {
            text.add(hook.getHookedIn() != null ? "hooked in " + hook.getHookedIn().getId() : hook.onGround() ? "on the ground" : "in the water");
        }
        return text.toString();
    }
}
