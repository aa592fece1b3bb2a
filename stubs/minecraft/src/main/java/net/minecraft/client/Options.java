// Stand-in for Minecraft: Options, written from the callers in favoriteitems.
package net.minecraft.client;

import net.minecraft.world.entity.HumanoidArm;

public class Options {
    private final OptionInstance<HumanoidArm> mainHand = new OptionInstance<>(HumanoidArm.RIGHT);

    public OptionInstance<HumanoidArm> mainHand() {
        return mainHand;
    }
}
