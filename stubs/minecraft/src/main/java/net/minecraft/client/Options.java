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
    // The mappings the controls screen lists: vanilla's above (the hotbar keys are left to the "select" line), then the
    // mods' (the loaders add them).
    public KeyMapping[] keyMappings = {keyInventory, keySwapOffhand, keyDrop, keyPickItem};

    public OptionInstance<HumanoidArm> mainHand() {
        return mainHand;
    }
}
