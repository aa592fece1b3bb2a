// Stand-in for Minecraft: Mob, written from the callers in favoriteitems.
package net.minecraft.world.entity;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;

/** A living entity with AI; can be leashed. */
public abstract class Mob extends LivingEntity implements Leashable {
    private Entity leashHolder;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Pick-block on a mob picks its spawn egg (pig_spawn_egg for a pig), if there is one. */
    @Override
    public ItemStack getPickResult() {
        Identifier type = EntityType.getKey(getType());
        return BuiltInRegistries.ITEM.getValue(type.withSuffix("_spawn_egg")) instanceof SpawnEggItem egg ? new ItemStack(egg) : null;
    }

    @Override
    public Entity getLeashHolder() {
        return leashHolder;
    }

    @Override
    public void setLeashedTo(Entity holder) {
        this.leashHolder = holder;
    }

    /** Shears cut a lead or take off shearable equipment (one point of wear); otherwise the mob reacts. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.SHEARS) && (shearOffLeash() || !isVehicle() && !player.isSecondaryUseActive() && shearOffEquipment())) {
            stack.hurtAndBreak(1, player, getSlotForHand(hand));
            return InteractionResult.SUCCESS;
        }
        return mobInteract(player, hand);
    }

    private boolean shearOffLeash() {
        boolean cut = isLeashed();
        dropLeash();
        for (Leashable leashed : Leashable.leashableLeashedTo(this)) {
            leashed.dropLeash();
            cut = true;
        }
        return cut;
    }

    private boolean shearOffEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            Equippable equippable = getItemBySlot(slot).get(DataComponents.EQUIPPABLE);
            if (equippable != null && equippable.canBeSheared()) {
                setItemSlot(slot, ItemStack.EMPTY);
                return true;
            }
        }
        return false;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }
}
