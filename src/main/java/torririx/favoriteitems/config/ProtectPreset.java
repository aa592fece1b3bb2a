/*
 * Holds one named preset as an EnumMap with exactly one ProtectRule per ProtectAction, which the
 * constructor fills so that rule(action) never returns null for any action. Copies rebuild that
 * map from each rule's copy(), and sameRules compares the two presets action by action.
 */
package torririx.favoriteitems.config;

import java.util.EnumMap;

/**
 * A protection preset: a name plus one rule per action. Built-in presets ({@code builtin}) are
 * protected from deletion.
 */
public final class ProtectPreset {
    private final String id;
    private final String name;
    private final boolean builtin;
    /**
     * EnumMap iterates in the enum's declaration order, so copies and comparisons always walk the
     * actions in the same order.
     */
    private final EnumMap<ProtectAction, ProtectRule> rules = new EnumMap<>(ProtectAction.class);

    /** A blank preset: one unset rule per action. */
    public ProtectPreset(String id, String name, boolean builtin) {
        this.id = id;
        this.name = name;
        this.builtin = builtin;
        for (ProtectAction action : ProtectAction.values()) {
            rules.put(action, new ProtectRule(action));
        }
    }

    /** The file name: a sanitized name for user presets, a reserved id for the built-ins. */
    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public boolean isBuiltin() {
        return builtin;
    }

    public ProtectRule rule(ProtectAction action) {
        return rules.get(action);
    }

    /**
     * A detached copy with a new identity.
     */
    public ProtectPreset copyAs(String newId, String newName) {
        // The built-in flag is always cleared, so copying a built-in preset yields a user preset
        // that can be deleted.
        return copy(newId, newName, false);
    }

    /** A detached copy with a new identity and built-in status. */
    public ProtectPreset copy(String newId, String newName, boolean newBuiltin) {
        ProtectPreset copy = new ProtectPreset(newId, newName, newBuiltin);
        // Each rule's copy() replaces the blank rule that the constructor had just put in for that
        // action.
        rules.forEach((action, rule) -> copy.rules.put(action, rule.copy()));
        return copy;
    }

    /**
     * Whether the rules match — names and files are ignored.
     */
    public boolean sameRules(ProtectPreset other) {
        // Walks the enum rather than the map; this relies on other also having a rule for every
        // action, which the constructor guarantees.
        for (ProtectAction action : ProtectAction.values()) {
            if (!rule(action).sameRule(other.rule(action))) {
                return false;
            }
        }
        return true;
    }
}
