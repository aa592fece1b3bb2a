// Stand-in for Sophisticated Core: IOverflowResponseUpgrade, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

/** An upgrade that acts on what overflows the storage. */
public interface IOverflowResponseUpgrade {
    /** Whether it also acts on moves made in the storage's screen. */
    boolean worksInGui();
}
