// Stand-in for Minecraft: Player, written from the callers in favoriteitems.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.component.Weapon;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public FishingHook fishing;
    // Stand-in internal: every item entity this player dropped, for the typed lines' printout.
    public final List<ItemEntity> dropped = new ArrayList<>();

    protected Player() {
        this.inventoryMenu = new InventoryMenu(inventory, true, this);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    /** Hands and armour live in the inventory: selected hotbar slot, 40 offhand, 36 + armour index. */
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot.getType() == EquipmentSlot.Type.HAND) {
            return slot.getIndex() == 0 ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
        }
        if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) return inventory.getItem(36 + slot.getIndex());
        return ItemStack.EMPTY;
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot.getType() == EquipmentSlot.Type.HAND) {
            inventory.setItem(slot.getIndex() == 0 ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
        } else if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) {
            inventory.setItem(36 + slot.getIndex(), stack);
        }
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    /** Ammo the weapon would shoot: a held projectile (offhand first), else the first in the inventory. */
    public ItemStack getProjectile(ItemStack weapon) {
        if (!(weapon.getItem() instanceof ProjectileWeaponItem projectileWeapon)) return ItemStack.EMPTY;
        ItemStack offhand = inventory.getItem(Inventory.SLOT_OFFHAND);
        if (projectileWeapon.getSupportedHeldProjectiles().test(offhand)) return offhand;
        ItemStack mainHand = inventory.getSelectedItem();
        if (projectileWeapon.getSupportedHeldProjectiles().test(mainHand)) return mainHand;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (projectileWeapon.getAllSupportedProjectiles().test(stack)) return stack;
        }
        return abilities.instabuild ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    public double blockInteractionRange() {
        return 4.5;
    }

    public double entityInteractionRange() {
        return 3.0;
    }

    /** Drops the stack out of the player: an item entity at eye height, in the level when there is one. */
    public ItemEntity drop(ItemStack stack, boolean thrownFromHand) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        if (level() != null) level().addFreshEntity(entity);
        dropped.add(entity);
        return entity;
    }

    /** The server side of opening a block's screen; the stand-in's server sends no menu. */
    public OptionalInt openMenu(MenuProvider menu) {
        return OptionalInt.empty();
    }

    /** A use on an entity: the entity reacts first, else the held item acts on a living one. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction()) return result;
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && entity instanceof LivingEntity living) {
            return stack.getItem().interactLivingEntity(stack, this, living, hand);
        }
        return InteractionResult.PASS;
    }

    /** A hit: a living target loses health, and the weapon wears by its damage per attack. */
    public void attack(Entity target) {
        if (!(target instanceof LivingEntity living)) return;
        living.setHealth(living.getHealth() - 1.0F);
        ItemStack weapon = getMainHandItem();
        Weapon component = weapon.get(DataComponents.WEAPON);
        if (component != null) weapon.hurtAndBreak(component.itemDamagePerAttack(), this, EquipmentSlot.MAINHAND);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
