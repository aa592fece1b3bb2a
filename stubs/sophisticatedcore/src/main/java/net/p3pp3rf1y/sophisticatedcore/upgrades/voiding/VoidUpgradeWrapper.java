// Stand-in for Sophisticated Core: VoidUpgradeWrapper, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.upgrades.voiding;

import net.p3pp3rf1y.sophisticatedcore.upgrades.IOverflowResponseUpgrade;

/** The void upgrade, set to void overflow or not in the screen. */
public class VoidUpgradeWrapper implements IOverflowResponseUpgrade {
    private final boolean worksInGui;

    public VoidUpgradeWrapper(boolean worksInGui) {
        this.worksInGui = worksInGui;
    }

    @Override
    public boolean worksInGui() {
        return worksInGui;
    }
}
