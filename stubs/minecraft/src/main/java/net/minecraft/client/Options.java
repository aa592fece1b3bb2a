// Stand-in for Minecraft: Options, written from the callers in favoriteitems.
package net.minecraft.client;

import net.minecraft.world.entity.HumanoidArm;

public class Options {
    private final OptionInstance<HumanoidArm> mainHand = new OptionInstance<>(HumanoidArm.RIGHT);
    // The mappings the controls screen lists; the stand-ins have no vanilla ones, the loaders add the mods'.
    public KeyMapping[] keyMappings = new KeyMapping[0];

    public OptionInstance<HumanoidArm> mainHand() {
        return mainHand;
    }
}
