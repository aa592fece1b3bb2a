// Stand-in for Minecraft: InputConstants, written from the callers in favoriteitems.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InputConstants {
    // Codes are SDL3: keys are scancodes, mouse buttons 1 left, 2 middle, 3 right; 0 is unknown.
    public static final int MOUSE_BUTTON_LEFT = 1;
    public static final int MOUSE_BUTTON_MIDDLE = 2;
    public static final int MOUSE_BUTTON_RIGHT = 3;
    public static final int KEY_ESCAPE = 41;
    public static final int KEY_RETURN = 40;
    public static final int KEY_BACKSPACE = 42;
    public static final int KEY_LALT = 226;
    public static final int KEY_RALT = 230;
    public static final Key UNKNOWN = Type.KEYBOARD.getOrCreate(0);

    // Keyboard scancodes currently held, fed by whoever reads the input.
    private static final Set<Integer> DOWN = new HashSet<>();

    private InputConstants() {
    }

    /**
     * Reads only the set that setKeyDown fills, where Minecraft asks the window's input library
     * for the key's state.
     */
    public static boolean isKeyDown(int key) {
        return DOWN.contains(key);
    }

    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key); else DOWN.remove(key);
    }

    public static Key getKey(String name) {
        for (Type type : Type.values()) {
            for (Key key : type.keys.values()) {
                if (key.getName().equals(name)) return key;
            }
        }
        return UNKNOWN;
    }

    public enum Type {
        KEYBOARD("key.keyboard"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            // Names keys by number, as key.keyboard.41, where Minecraft names them by word, as
            // key.keyboard.escape.
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + v, this, v));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
