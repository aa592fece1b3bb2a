/*
 * Turns protect-list strings into a matcher that says whether an item, block or entity is covered.
 * parse runs each string through Entry.parse, and a Builder sorts the results into ids,
 * namespaces, tags, the `*` flag, automatic rules and scoped groups. Groups are expanded
 * recursively, with a path list guarding against cycles and excessive depth. matchesItem,
 * matchesBlock and matchesEntity each supply a registry key, a tag test, a rule test and a
 * recursive call into the shared matches. validate and normalize reuse Entry.parse to check and
 * tidy entries as they are edited.
 */
package torririx.favoriteitems.config;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import torririx.favoriteitems.FavoriteItems;

/**
 * A parsed protect list. Besides ids, namespaces (`"ns:*"`), tags (`"#tag"`) and `"*"` it accepts group references (`"@weapons"`; see
 * {@link ProtectGroups}) and automatic rules (`"$food"`; see {@link ProtectAutoRule}). Groups are resolved while parsing, nesting included; a group with
 * an exclude list is kept as the nested include/exclude of {@link Scoped} and checked at match time.
 */
public final class ProtectEntryMatcher {
	/**
	 * Shared result for a list with nothing usable; every collection is empty and the flag is
	 * false, so it matches nothing.
	 */
	public static final ProtectEntryMatcher EMPTY = new ProtectEntryMatcher(Set.of(), Set.of(), List.of(), false, Set.of(), List.of());

	// How deep group references may nest before further groups are skipped.
	private static final int MAX_GROUP_DEPTH = 16;

	/**
	 * Exact registry keys; a key from any subject's registry can sit here, and only a lookup in
	 * the matching registry will hit it.
	 */
	private final Set<Identifier> ids;
	/**
	 * Bare namespaces taken from `ns:*` entries; any key with that namespace matches.
	 */
	private final Set<String> namespaces;
	/**
	 * Tags keep the order they were written, so matches tests them in that order.
	 */
	private final List<Identifier> tags;
	private final boolean everything;
	/**
	 * May hold rules of any subject; a rule tested against a different subject simply returns
	 * false.
	 */
	private final Set<ProtectAutoRule> autoRules;

	/** Groups with an exclude list, kept as nested matchers evaluated at match time. */
	private final List<Scoped> scoped;

	/**
	 * build passes the builder's own id and namespace sets but copies the tags, rules and scoped
	 * lists.
	 */
	private ProtectEntryMatcher(Set<Identifier> ids, Set<String> namespaces, List<Identifier> tags, boolean everything, Set<ProtectAutoRule> autoRules, List<Scoped> scoped) {
		this.ids = ids;
		this.namespaces = namespaces;
		this.tags = tags;
		this.everything = everything;
		this.autoRules = autoRules;
		this.scoped = scoped;
	}

	/**
	 * The include and exclude halves are built by separate Builders, so an exclude list only
	 * narrows its own group.
	 */
	private record Scoped(ProtectEntryMatcher include, ProtectEntryMatcher exclude) {}

	public static ProtectEntryMatcher parse(List<String> entries) {
		// The shortcut skips building; a list whose entries are all invalid still ends at EMPTY
		// through build.
		if (entries.isEmpty()) return EMPTY;
		Builder builder = new Builder();
		// Each parse starts with a fresh expansion path; addGroup pushes and pops it, so the path
		// is empty again when the call returns.
		builder.addAll(entries, new ArrayList<>());
		return builder.build();
	}

	private static final class Builder {
		final Set<Identifier> ids = new HashSet<>();
		final Set<String> namespaces = new HashSet<>();
		final Set<Identifier> tags = new LinkedHashSet<>(); // keeps the tags in the order they were written
		final Set<ProtectAutoRule> autoRules = EnumSet.noneOf(ProtectAutoRule.class);
		final List<Scoped> scoped = new ArrayList<>();
		/**
		 * Set once any `*` is seen, even inside a flattened group; matches then returns true
		 * before checking anything else.
		 */
		boolean everything;

		/** Adds the entries; {@code path} holds the groups currently being expanded. Invalid entries are skipped. */
		void addAll(List<String> entries, List<String> path) {
			for (String raw : entries) {
				Entry entry = Entry.parse(raw);
				// Invalid entries are dropped silently here; validate is where an entry's error is
				// reported.
				if (entry == null) continue;
				switch (entry.kind) {
					case ID -> this.ids.add(entry.location);
					case NAMESPACE -> this.namespaces.add(entry.location.getNamespace());
					case TAG -> this.tags.add(entry.location);
					case EVERYTHING -> this.everything = true;
					case GROUP -> addGroup(entry.groupName, path);
					case AUTO -> this.autoRules.add(entry.autoRule);
				}
			}
		}

		private void addGroup(String name, List<String> path) {
			// A null result means no such group, which is only logged, so one missing group does
			// not spoil the rest of the list.
			List<String> entries = ProtectGroups.entries(name);
			if (entries == null) {
				FavoriteItems.LOGGER.warn("Protect list refers to the group '@{}', but there is no groups/{}.json.", name, name);
				return;
			}
			// Cycle example: @a includes @b and @b includes @a; on reaching @a again the path is
			// [a, b], so that repeat is skipped. Once 16 groups are open, any further group is
			// skipped as well.
			if (path.contains(name) || path.size() >= MAX_GROUP_DEPTH) {
				// Skip the repeat rather than failing the parse.
				FavoriteItems.LOGGER.warn("Group '@{}' includes itself ({}); skipping the repeat.", name, String.join(" -> ", path));
				return;
			}
			// Pushed before expanding so that nested references can see it.
			path.add(name);
			List<String> exclude = ProtectGroups.exclude(name);
			// With no exclude list, the group's entries are flattened straight into this builder.
			if (exclude.isEmpty()) {
				addAll(entries, path);
			} else {
				// Example: a group including #minecraft:logs and excluding minecraft:oak_log fails
				// for an oak log, yet another entry of the outer list may still match it.
				Builder included = new Builder();
				included.addAll(entries, path);
				Builder excluded = new Builder();
				// The exclude list is expanded under the same path, so group references inside it
				// are guarded too.
				excluded.addAll(exclude, path);
				this.scoped.add(new Scoped(included.build(), excluded.build()));
			}
			// Popped afterwards, so a later sibling reference to the same group expands again and
			// is not taken for a cycle.
			path.remove(path.size() - 1);
		}

		ProtectEntryMatcher build() {
			// Any builder that collected nothing collapses to the shared EMPTY, including the
			// nested include and exclude builders.
			if (this.ids.isEmpty() && this.namespaces.isEmpty() && this.tags.isEmpty() && !this.everything && this.autoRules.isEmpty() && this.scoped.isEmpty()) {
				return EMPTY;
			}
			return new ProtectEntryMatcher(this.ids, this.namespaces, List.copyOf(this.tags), this.everything, Set.copyOf(this.autoRules), List.copyOf(this.scoped));
		}
	}

	/** The error for an entry, or empty when it is valid or blank. */
	public static Optional<Component> validate(String raw) {
		// A blank entry counts as valid here, although normalize returns null for it.
		if (raw == null || raw.isBlank()) return Optional.empty();
		Entry entry = Entry.parse(raw);
		if (entry == null) return Optional.of(Component.translatable("config.favoriteitems.protect_entry_invalid", raw.trim()));
		// Entry.parse only checks a group name's syntax, so the group's existence is checked here.
		// At parse time a missing group is only logged.
		if (entry.kind == Kind.GROUP && !ProtectGroups.exists(entry.groupName)) {
			return Optional.of(Component.translatable("config.favoriteitems.protect_entry_unknown_group", raw.trim()));
		}
		return Optional.empty();
	}

	/** The trimmed, lower-case form of an entry, or null when it is invalid. */
	public static String normalize(String raw) {
		Entry entry = Entry.parse(raw);
		// For example "  #Minecraft:Logs " normalizes to "#minecraft:logs".
		return entry == null ? null : entry.text;
	}

	public boolean matchesItem(ItemStack stack) {
		// The tag test turns each stored identifier into an item tag key; the nested predicate
		// recurses so that scoped groups are tested with the same stack.
		return matches(BuiltInRegistries.ITEM.getKey(stack.getItem()), tag -> stack.is(TagKey.create(Registries.ITEM, tag)), rule -> rule.matchesItem(stack),
				inner -> inner.matchesItem(stack));
	}

	/** Without a level and position, a rule that needs them (GUI blocks) never matches here. */
	public boolean matchesBlock(BlockState state) {
		// Passing nulls leaves GUI_BLOCKS unable to match, while ids, tags and the other checks
		// work as usual.
		return matchesBlock(state, null, null);
	}

	public boolean matchesBlock(BlockState state, Level level, BlockPos pos) {
		return matches(BuiltInRegistries.BLOCK.getKey(state.getBlock()), tag -> state.is(TagKey.create(Registries.BLOCK, tag)), rule -> rule.matchesBlock(state, level, pos),
				inner -> inner.matchesBlock(state, level, pos));
	}

	public boolean matchesEntity(Entity entity) {
		EntityType<?> type = entity.getType();
		// Entity tags are tested through the type's built-in registry holder, since the type
		// itself is what the tag lists.
		return matches(EntityType.getKey(type), tag -> type.builtInRegistryHolder().is(TagKey.create(Registries.ENTITY_TYPE, tag)), rule -> rule.matchesEntity(entity),
				inner -> inner.matchesEntity(entity));
	}

	private boolean matches(Identifier key, Predicate<Identifier> hasTag, Predicate<ProtectAutoRule> autoMatch, Predicate<ProtectEntryMatcher> nestedMatch) {
		// Cheap set lookups run first; the order changes only the cost, not the result, since any
		// hit returns true.
		if (this.everything || this.ids.contains(key) || this.namespaces.contains(key.getNamespace())) return true;
		for (Identifier tag : this.tags) {
			if (hasTag.test(tag)) return true;
		}
		for (ProtectAutoRule rule : this.autoRules) {
			if (autoMatch.test(rule)) return true;
		}
		// A group with exclusions matches when its include matches and its exclude does not.
		for (Scoped entry : this.scoped) {
			// Both halves are asked about the same subject and argument through nestedMatch, and
			// each half may hold scoped groups of its own.
			if (nestedMatch.test(entry.include()) && !nestedMatch.test(entry.exclude())) return true;
		}
		return false;
	}

	private enum Kind { ID, NAMESPACE, TAG, EVERYTHING, GROUP, AUTO }

	private static final class Entry {
		final Kind kind;
		final Identifier location;
		final String groupName;
		final ProtectAutoRule autoRule;
		/**
		 * The trimmed, lower-cased form of the entry, returned by normalize.
		 */
		final String text;

		private Entry(Kind kind, Identifier location, String groupName, String text) {
			this(kind, location, groupName, null, text);
		}

		private Entry(Kind kind, Identifier location, String groupName, ProtectAutoRule autoRule, String text) {
			this.kind = kind;
			this.location = location;
			this.groupName = groupName;
			this.autoRule = autoRule;
			this.text = text;
		}

		static Entry parse(String raw) {
			if (raw == null) return null;
			// Lower-casing comes before the prefix checks, so "$FOOD" and "@Weapons" resolve just
			// like their lower-case forms.
			String text = raw.trim().toLowerCase(Locale.ROOT);
			if (text.isEmpty()) return null;
			// Only a lone `*` means everything; a `*` after a namespace is handled below.
			if (text.equals("*")) {
				return new Entry(Kind.EVERYTHING, null, null, text);
			}

			// Group and automatic-rule references are validated here: a group needs a valid name, a rule a known id.
			if (text.startsWith(ProtectGroups.PREFIX)) {
				String name = text.substring(ProtectGroups.PREFIX.length());
				// An invalid group name makes the whole entry invalid.
				return ProtectGroups.isValidName(name) ? new Entry(Kind.GROUP, null, name, text) : null;
			}
			if (text.startsWith(ProtectAutoRule.PREFIX)) {
				// An unknown rule id makes the entry invalid, so validate reports it.
				ProtectAutoRule rule = ProtectAutoRule.byId(text.substring(ProtectAutoRule.PREFIX.length()));
				return rule != null ? new Entry(Kind.AUTO, null, null, rule, text) : null;
			}

			if (text.startsWith("#")) {
				// The text after `#` must itself parse as an identifier.
				Identifier tag = Identifier.tryParse(text.substring(1));
				return tag != null ? new Entry(Kind.TAG, tag, null, text) : null;
			}
			if (text.endsWith(":*")) {
				String namespace = text.substring(0, text.length() - 2);
				// Example: "minecraft:*" probes "minecraft:_", whose namespace equals "minecraft",
				// so it is accepted. "a:b:*" probes "a:b:_", which cannot keep "a:b" as its
				// namespace, so it is rejected.
				Identifier probe = Identifier.tryParse(namespace + ":_");
				// The probe must keep the whole text as its namespace, so anything more than a namespace before ":*" is rejected.
				return (probe != null && probe.getNamespace().equals(namespace)) ? new Entry(Kind.NAMESPACE, probe, null, text) : null;
			}

			// Whatever is left must parse as a plain identifier, or the entry is invalid.
			Identifier id = Identifier.tryParse(text);
			return id != null ? new Entry(Kind.ID, id, null, text) : null;
		}
	}
}
