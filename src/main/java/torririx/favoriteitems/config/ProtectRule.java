/*
 * Holds one protect action's settings: whether protection is added, whether it keeps a fixed count
 * or the whole stack, and its include and exclude entry lists. The lists are normalized and
 * deduplicated by setLists. They are then parsed lazily into ProtectEntryMatcher instances. Those
 * matchers stay cached until setLists replaces the lists or the ProtectGroups revision changes.
 * The match methods combine the two matchers so that an entry must be included and not excluded,
 * while covers and strength answer how much of a slot the rule protects.
 */
package torririx.favoriteitems.config;

import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Whether an action applies, and how much of a stack/count to keep. */
public final class ProtectRule {
    /**
     * Lower bound that setKeep clamps to; keepAt goes through setKeep, so it is clamped as well.
     */
    public static final int MIN_KEEP = 1;
    /**
     * Upper bound of the same clamp.
     */
    public static final int MAX_KEEP = 999;

    private final ProtectAction action;
    private boolean added;
    /**
     * Starts at MIN_KEEP, so a rule that is added without a count keeps one item.
     */
    private int keep = MIN_KEEP;
    private boolean whole;
    private List<String> include;
    private List<String> exclude;
    /**
     * Built lazily by includes and excludes; null means the next lookup parses the list again.
     */
    private ProtectEntryMatcher includeMatcher;
    private ProtectEntryMatcher excludeMatcher;
    /**
     * ProtectGroups revision the cached matchers belong to; it stays -1 until the first lookup
     * records the current revision.
     */
    private int matcherRevision = -1;

    public ProtectRule(ProtectAction action) {
        this.action = action;
        // The include list starts from the action's defaults and exclude starts empty; neither
        // goes through clean here.
        this.include = ProtectDefaults.include(action);
        this.exclude = List.of();
    }

    public boolean added() {
        return added;
    }

    public int keep() {
        return keep;
    }

    public boolean whole() {
        return whole;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public void setKeep(int keep) {
        // Clamps into MIN_KEEP..MAX_KEEP, so 0 becomes 1 and 5000 becomes 999.
        this.keep = Math.max(MIN_KEEP, Math.min(MAX_KEEP, keep));
    }

    public void setWhole(boolean whole) {
        this.whole = whole;
    }

    /**
     * Switches to a fixed count and turns whole off, so covers compares the slot against keep.
     */
    public void keepAt(int keep) {
        this.added = true;
        this.whole = false;
        setKeep(keep);
    }

    public void keepWhole() {
        this.added = true;
        this.whole = true;
    }

    /** Whether this rule covers a slot that holds {@code count} items. */
    public boolean covers(int count) {
        // Example: with keep 5 and whole off, a slot of 3 is covered and a slot of 6 is not; a
        // rule that is not added covers nothing.
        return added && (whole || count <= keep);
    }

    /**
     * Orderable strength: every whole-stack rule scores above every fixed count,
     * so a whole-stack rule is always the stricter one. {@code -1} means not added.
     */
    public int strength() {
        if (!added) {
            return -1;
        }
        return whole ? Integer.MAX_VALUE : keep;
    }

    /** Whether the stored protection (added, whole and keep) matches, ignoring the lists. */
    public boolean sameProtection(ProtectRule other) {
        if (this.added != other.added) {
            return false;
        }
        if (!this.added) {
            return true;
        }
        // Keep only counts when both rules are added and neither is whole, so two whole rules with
        // different keep values hold the same protection.
        return this.whole == other.whole && (this.whole || this.keep == other.keep);
    }

    /** Whether this rule equals {@code other} in protection and in both lists. */
    public boolean sameRule(ProtectRule other) {
        // List equality depends on order, and clean keeps entries in first-seen order.
        return sameProtection(other)
            && this.include.equals(other.include)
            && this.exclude.equals(other.exclude);
    }

    public List<String> include() {
        return include;
    }

    public List<String> exclude() {
        return exclude;
    }

    public void setLists(List<String> include, List<String> exclude) {
        this.include = clean(include);
        this.exclude = clean(exclude);
        // Dropping the cached matchers makes the next match parse the new lists, which the
        // revision check alone would not notice.
        this.includeMatcher = null;
        this.excludeMatcher = null;
    }

    private static List<String> clean(List<String> entries) {
        // Normalized entries go into a LinkedHashSet, so raw strings that normalize alike leave
        // one copy in first-seen order; entries that normalize to null are dropped, and a null
        // list gives an empty one.
        LinkedHashSet<String> result = new LinkedHashSet<>();
        if (entries != null) {
            for (String raw : entries) {
                String normalized = ProtectEntryMatcher.normalize(raw);
                if (normalized != null) {
                    result.add(normalized);
                }
            }
        }
        // List.copyOf returns an unmodifiable list.
        return List.copyOf(result);
    }

    /** An independent copy of this rule. */
    public ProtectRule copy() {
        ProtectRule copy = new ProtectRule(action);
        copy.added = added;
        copy.keep = keep;
        copy.whole = whole;
        // The list references are shared with this rule, and the matchers stay null, so the copy
        // parses its own matchers on first use.
        copy.include = include;
        copy.exclude = exclude;
        return copy;
    }

    private ProtectEntryMatcher includes() {
        // refreshMatchers runs before the null check, so a changed group revision clears the cache
        // first.
        refreshMatchers();
        if (includeMatcher == null) {
            includeMatcher = ProtectEntryMatcher.parse(include);
        }
        return includeMatcher;
    }

    private ProtectEntryMatcher excludes() {
        refreshMatchers();
        if (excludeMatcher == null) {
            excludeMatcher = ProtectEntryMatcher.parse(exclude);
        }
        return excludeMatcher;
    }

    private void refreshMatchers() {
        int current = ProtectGroups.revision();
        if (matcherRevision == current) {
            return;
        }
        includeMatcher = null;
        excludeMatcher = null;
        matcherRevision = current;
    }

    public boolean matchesItem(ItemStack stack) {
        // Exclude wins, so an item in both lists does not match; because && short-circuits, the
        // exclude matcher is only consulted when the include matcher matches.
        return includes().matchesItem(stack) && !excludes().matchesItem(stack);
    }

    public boolean matchesBlock(BlockState state) {
        return includes().matchesBlock(state) && !excludes().matchesBlock(state);
    }

    public boolean matchesBlock(BlockState state, Level level, BlockPos pos) {
        // Same include-and-not-exclude rule, with the level and position passed to both matchers.
        return includes().matchesBlock(state, level, pos) && !excludes().matchesBlock(state, level, pos);
    }

    public boolean matchesEntity(Entity entity) {
        return includes().matchesEntity(entity) && !excludes().matchesEntity(entity);
    }
}
