// Stand-in for Minecraft: Options, written from the callers in favoriteitems.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.world.entity.HumanoidArm;

public class Options {
    private final OptionInstance<HumanoidArm> mainHand = new OptionInstance<>(HumanoidArm.RIGHT);
    // Vanilla's mappings that the stand-in client handles (Minecraft.handleKeybinds), with their default keys.
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYBOARD, 8, KeyMapping.Category.INVENTORY);
    public final KeyMapping keySwapOffhand = new KeyMapping("key.swapOffhand", InputConstants.Type.KEYBOARD, 9, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", InputConstants.Type.KEYBOARD, 20, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    // The mappings the controls screen lists: vanilla's above, then the mods' (the loaders add them).
    public KeyMapping[] keyMappings;

    public Options() {
        for (int i = 0; i < 9; i++) {
            keyHotbarSlots[i] = new KeyMapping("key.hotbar." + (i + 1), InputConstants.Type.KEYBOARD, 30 + i, KeyMapping.Category.INVENTORY);
        }
        keyMappings = new KeyMapping[] {keyInventory, keySwapOffhand, keyDrop, keyPickItem, keyHotbarSlots[0], keyHotbarSlots[1],
                keyHotbarSlots[2], keyHotbarSlots[3], keyHotbarSlots[4], keyHotbarSlots[5], keyHotbarSlots[6], keyHotbarSlots[7],
                keyHotbarSlots[8]};
    }

    public OptionInstance<HumanoidArm> mainHand() {
        return mainHand;
    }
}
