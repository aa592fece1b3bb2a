// Stand-in for Minecraft: BlocksAttacks, written from the callers in favoriteitems.
package net.minecraft.world.item.component;

public record BlocksAttacks(float blockDelaySeconds, ItemDamageFunction itemDamage) {
    public record ItemDamageFunction(float threshold, float base, float factor) {
        public static final ItemDamageFunction DEFAULT = new ItemDamageFunction(1.0F, 0.0F, 1.0F);

        public int apply(float damage) {
            return damage < threshold ? 0 : (int) Math.floor(base + factor * damage);
        }
    }
}
