/*
 * Keeps favorite marks with items that an equip use swaps between a hand slot and an armor slot,
 * on the local client only. The HEAD hook copies both slots' favorite flags into the two fields,
 * and the RETURN hook of the same use call reads them back. The fields therefore carry state only
 * between these two hooks and must be set before they are read.
 */
package torririx.favoriteitems.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.util.FavoriteSlots;

/**
 * Equipping a piece of armor (or an elytra) by using it swaps the held item
 * with the worn one. When exactly one of the two slots was favorited, the
 * favorite mark moves along with its item to the other slot.
 */
@Mixin({ArmorItem.class, ElytraItem.class})
public abstract class MixinEquipable implements Equipable {

    @Unique
    private boolean favoriteitems$handWasFavorite;

    @Unique
    private boolean favoriteitems$armorWasFavorite;

    @Inject(method = "use", at = @At("HEAD"))
    private void favoriteitems$rememberFavorites(Level level, Player user, InteractionHand hand, CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cir) {
        if (!favoriteitems$isLocalUse(level, user)) {
            return;
        }
        favoriteitems$handWasFavorite = FavoriteSlots.isFavorite(favoriteitems$handIndex(user, hand));
        favoriteitems$armorWasFavorite = FavoriteSlots.isFavorite(favoriteitems$armorIndex());
    }

    @Inject(method = "use", at = @At("RETURN"))
    private void favoriteitems$swapFavoriteWithArmor(Level level, Player user, InteractionHand hand, CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cir) {
        if (!favoriteitems$isLocalUse(level, user)) {
            return;
        }
        // A use that does not consume the action did no swap, so the marks stay where they are.
        if (!cir.getReturnValue().getResult().consumesAction()) {
            return;
        }
        // When both slots or neither slot were favorited, each mark still fits after the swap, so
        // nothing moves.
        if (favoriteitems$handWasFavorite == favoriteitems$armorWasFavorite) {
            return;
        }
        int handIndex = favoriteitems$handIndex(user, hand);
        int armorIndex = favoriteitems$armorIndex();
        // Example: main-hand slot 3 favorited and chestplate slot 38 not, so slot 3 is unfavorited
        // and slot 38 favorited.
        FavoriteSlots.unfavorite(favoriteitems$handWasFavorite ? handIndex : armorIndex);
        FavoriteSlots.favorite(favoriteitems$handWasFavorite ? armorIndex : handIndex);
    }

    @Unique
    private static boolean favoriteitems$isLocalUse(Level level, Player user) {
        // Only the client-side use by the local player counts, since the marks track that player's
        // inventory.
        return level.isClientSide() && user == Minecraft.getInstance().player;
    }

    @Unique
    private static int favoriteitems$handIndex(Player user, InteractionHand hand) {
        // 40 is the offhand slot index in the player inventory
        return hand == InteractionHand.MAIN_HAND ? user.getInventory().selected : FavoriteSlots.OFFHAND_INDEX;
    }

    @Unique
    private int favoriteitems$armorIndex() {
        // Armor slots come after the 36 main inventory slots, so the feet slot (index 0) maps to
        // 36.
        return FavoriteSlots.ARMOR_START_INDEX + getEquipmentSlot().getIndex();
    }
}
