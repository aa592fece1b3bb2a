// Stand-in for Minecraft: LivingEntity, written from the callers in favoriteitems.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;

/** An entity with equipment and an item it may be using. */
public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private InteractionHand usedHand;
    private int useItemRemaining;
    private float health = 20.0F;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    // Stand-in internal: swings started so far, for the typed lines' printout.
    public int swings;

    protected LivingEntity() {
    }

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getBodyArmorItem() {
        return getItemBySlot(EquipmentSlot.BODY);
    }

    /** The slot an item goes to when equipped: its equippable slot, otherwise the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null ? equippable.slot() : EquipmentSlot.MAINHAND;
    }

    /** Ammunition for the weapon; only players carry any. */
    public ItemStack getProjectile(ItemStack weapon) {
        return ItemStack.EMPTY;
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        usedHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public void stopUsingItem() {
        usedHand = null;
        useItemRemaining = 0;
    }

    /** The use key let go: the item acts on how long it was held (a bow shoots), then the use ends. */
    public void releaseUsingItem() {
        ItemStack stack = getUseItem();
        if (!stack.isEmpty()) stack.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? getUseItem().getUseDuration(this) - useItemRemaining : 0;
    }

    /** A timed use goes on: the item ticks, and at the end of its duration it is finished (eaten), unless it acts on release (a crossbow). */
    @Override
    public void tick() {
        super.tick();
        if (!isUsingItem()) return;
        ItemStack stack = getUseItem();
        stack.getItem().onUseTick(level(), this, stack, useItemRemaining);
        if (isUsingItem() && --useItemRemaining == 0 && !stack.getItem().useOnRelease(stack)) {
            InteractionHand hand = usedHand;
            ItemStack result = stack.finishUsingItem(level(), this);
            if (result != stack) setItemInHand(hand, result);
            stopUsingItem();
        }
    }

    public boolean isUsingItem() {
        return usedHand != null && !getItemInHand(usedHand).isEmpty();
    }

    public InteractionHand getUsedItemHand() {
        return usedHand == null ? InteractionHand.MAIN_HAND : usedHand;
    }

    public ItemStack getUseItem() {
        return isUsingItem() ? getItemInHand(usedHand) : ItemStack.EMPTY;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public void swing(InteractionHand hand) {
        swing(hand, SwingAnimation.DEFAULT, false);
    }

    /** Starts the arm swing animation; the stand-in keeps only the state. */
    public void swing(InteractionHand hand, SwingAnimation animation, boolean updateSelf) {
        swinging = true;
        swingingArm = hand;
        swingTime = 0;
        swings++;
    }

    public boolean isBaby() {
        return false;
    }
}
