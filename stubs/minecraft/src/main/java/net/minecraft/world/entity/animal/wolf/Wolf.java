// Stand-in for Minecraft: Wolf, written from the callers in favoriteitems.
package net.minecraft.world.entity.animal.wolf;

import java.util.UUID;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A wolf; once tamed it has an owner and can wear armour in its body slot. */
public class Wolf extends Animal {
    private UUID ownerId;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return ownerId != null;
    }

    public void tame(LivingEntity owner) {
        this.ownerId = owner.getUUID();
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return ownerId != null && ownerId.equals(entity.getUUID());
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(ItemTags.WOLF_FOOD);
    }

    /** The owner's shears take the wolf's armour off (one point of wear). */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(Items.SHEARS) || !isOwnedBy(player) || getBodyArmorItem().isEmpty()) return super.mobInteract(player, hand);
        setItemSlot(EquipmentSlot.BODY, ItemStack.EMPTY);
        stack.hurtAndBreak(1, player, getSlotForHand(hand));
        return InteractionResult.SUCCESS;
    }
}
