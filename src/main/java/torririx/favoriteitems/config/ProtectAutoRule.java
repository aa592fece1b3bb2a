/*
 * Defines the built-in automatic rules that a protect list names with the `$` prefix, each tied to
 * one subject. When ProtectEntryMatcher parses an entry, byId resolves the text after the prefix.
 * At match time the matcher calls matchesItem, matchesBlock or matchesEntity on every rule it
 * collected. A rule asked about a subject other than its own returns false, so rules of mixed
 * subjects can share one set. forSubject lists the rules of one subject in declaration order.
 */
package torririx.favoriteitems.config;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Built-in rules selected wholesale from a protect list with a `$` prefix, e.g. `"$food"`. A rule belongs to one subject (item, entity or block) and
 * only matches things of that subject.
 *
 * <p>Unlike a fixed list of ids, a rule decides by the thing itself: `$food` means "anything edible", decided by the item carrying the food component.
 */
public enum ProtectAutoRule {
	// Items, decided by the item's class or its food component.
	BLOCK_ITEMS(ProtectSubject.ITEM),
	FOOD(ProtectSubject.ITEM),
	SPAWN_EGGS(ProtectSubject.ITEM),
	DYES(ProtectSubject.ITEM),

	// Entities: every animal.
	ANIMALS(ProtectSubject.ENTITY),

	// Blocks: anything with its own GUI, decided by the block itself (`getMenuProvider`).
	GUI_BLOCKS(ProtectSubject.BLOCK);

	public static final String PREFIX = "$";

	private final ProtectSubject subject;
	private final String id;

	ProtectAutoRule(ProtectSubject subject) {
		this.subject = subject;
		// The id is the constant name lower-cased, e.g. SPAWN_EGGS gives "spawn_eggs" and ref()
		// gives "$spawn_eggs"; Locale.ROOT keeps this stable under locales such as Turkish, where
		// lower-casing "I" differs.
		this.id = name().toLowerCase(Locale.ROOT);
	}

	public String id() {
		return id;
	}

	public String ref() {
		return PREFIX + id;
	}

	public ProtectSubject subject() {
		return subject;
	}

	/** By id; null for anything unknown. Parsing validates a written `$rule` against this. */
	public static ProtectAutoRule byId(String id) {
		// The comparison is exact, so callers must pass lower-case text with the prefix already
		// stripped, as Entry.parse does.
		for (ProtectAutoRule rule : values()) {
			if (rule.id.equals(id)) return rule;
		}
		return null;
	}

	/** The rules covering a subject. */
	public static List<ProtectAutoRule> forSubject(ProtectSubject subject) {
		// Stream.toList returns an unmodifiable list, in declaration order.
		return Arrays.stream(values()).filter(rule -> rule.subject == subject).toList();
	}

	public boolean matchesItem(ItemStack stack) {
		return switch (this) {
			case BLOCK_ITEMS -> stack.getItem() instanceof BlockItem;
			case FOOD -> isFood(stack);
			case SPAWN_EGGS -> stack.getItem() instanceof SpawnEggItem;
			case DYES -> stack.getItem() instanceof DyeItem;
			default -> false; // belongs to another subject
		};
	}

	/**
	 * The level and position may be null; without them {@link #GUI_BLOCKS} never matches, since the menu provider is looked up at a position.
	 */
	public boolean matchesBlock(BlockState state, Level level, BlockPos pos) {
		// The null checks come first, so the two-argument overload of the matcher, which passes
		// null level and position, never reaches the menu lookup.
		return this == GUI_BLOCKS && level != null && pos != null && state.getMenuProvider(level, pos) != null;
	}

	public boolean matchesEntity(Entity entity) {
		// Any Animal subclass counts; other living entities never match.
		return this == ANIMALS && entity instanceof Animal;
	}

	private static boolean isFood(ItemStack stack) {
		// The food component decides, whatever the item's class, so a modded item carrying it
		// counts as food.
		return stack.has(DataComponents.FOOD);
	}
}
