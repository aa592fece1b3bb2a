// Stand-in for Minecraft: MultiPlayerGameMode, written from the callers in favoriteitems.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private BlockPos destroyBlockPos;
    private boolean isDestroying;
    private float destroyProgress;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isSpectator() || stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        return stack.getItem().use(minecraft.level, player, hand);
    }

    /**
     * Vanilla's performUseItemOn (client prediction and server alike): unless sneaking with something
     * in hand, the block reacts to the item, then the main hand's empty-hand use; then the item's own use.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isSecondaryUseActive() && holding)) {
            BlockState state = minecraft.level.getBlockState(hit.getBlockPos());
            InteractionResult result = state.useItemOn(stack, minecraft.level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(minecraft.level, player, hit);
                if (result.consumesAction()) return result;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hit));
    }

    public InteractionResult interact(Player player, Entity target, EntityHitResult hit, InteractionHand hand) {
        return player.isSpectator() ? InteractionResult.PASS : player.interactOn(target, hand);
    }

    /** Left click on a block: creative and instant blocks break at once, others start to crack. */
    public boolean startDestroyBlock(BlockPos pos, Direction direction) {
        BlockState state = minecraft.level.getBlockState(pos);
        if (state.isAir()) return false;
        isDestroying = true;
        destroyBlockPos = pos;
        destroyProgress = 0.0F;
        if (minecraft.player.getAbilities().instabuild || state.getDestroyProgress(minecraft.player, minecraft.level, pos) >= 1.0F) {
            destroyBlock(pos);
        }
        return true;
    }

    /** Attack key held: the crack grows by the tool's progress per tick; at full the block breaks. */
    public boolean continueDestroyBlock(BlockPos pos, Direction direction) {
        if (!isDestroying || !pos.equals(destroyBlockPos)) {
            return startDestroyBlock(pos, direction);
        }
        destroyProgress += minecraft.level.getBlockState(pos).getDestroyProgress(minecraft.player, minecraft.level, pos);
        if (destroyProgress >= 1.0F) destroyBlock(pos);
        return true;
    }

    /** The block is gone, and the main hand's tool wears as vanilla's mineBlock says. */
    public boolean destroyBlock(BlockPos pos) {
        LocalPlayer player = minecraft.player;
        BlockState state = minecraft.level.getBlockState(pos);
        isDestroying = false;
        destroyBlockPos = null;
        if (state.isAir()) return false;
        ItemStack tool = player.getMainHandItem();
        minecraft.level.removeBlock(pos, false);
        if (!player.hasInfiniteMaterials()) tool.getItem().mineBlock(tool, minecraft.level, state, pos, player);
        return true;
    }

    public void stopDestroyBlock() {
        isDestroying = false;
        destroyBlockPos = null;
        destroyProgress = 0.0F;
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    public void attack(Player player, Entity target) {
        if (!player.isSpectator()) player.attack(target);
    }

    /** A spear's jab: it hits what the player looks at and wears by one (the server resolves what it pierces). */
    public void piercingAttack(SwingAnimation swingAnimation, PiercingWeapon weapon) {
        LocalPlayer player = minecraft.player;
        if (minecraft.hitResult instanceof EntityHitResult hit && hit.getEntity() instanceof LivingEntity living) {
            living.setHealth(living.getHealth() - 1.0F);
        }
        player.getMainHandItem().hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
    }

    // The server is told first (it acts on it: a trident is thrown), then the client lets go.
    public void releaseUsingItem(Player player) {
        if (minecraft.getConnection() != null) {
            minecraft.getConnection().send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.RELEASE_USE_ITEM,
                    BlockPos.ZERO, Direction.DOWN));
        }
        player.releaseUsingItem();
    }

    /** The drop key: one item, or the whole selected stack, is thrown from the hand, and the arm swings. */
    public void dropItem(LocalPlayer player, boolean entireStack) {
        Inventory inventory = player.getInventory();
        ItemStack stack = inventory.getItem(inventory.getSelectedSlot());
        if (!stack.isEmpty()) {
            player.drop(stack.split(entireStack ? stack.getCount() : 1), true);
            player.swing(InteractionHand.MAIN_HAND);
        }
    }

    public void handlePickItemFromBlock(BlockPos pos, boolean includeData) {
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        if (player == null || level == null) {
            return;
        }
        pick(player, level.getBlockState(pos).getCloneItemStack(level, pos, includeData && player.hasInfiniteMaterials()));
    }

    public void handlePickItemFromEntity(Entity entity, boolean includeData) {
        LocalPlayer player = minecraft.player;
        if (player != null) {
            pick(player, entity.getPickResult());
        }
    }

    // The server's part of a pick: select the hotbar slot holding the stack, or bring it there.
    private static void pick(LocalPlayer player, ItemStack picked) {
        if (picked == null || picked.isEmpty()) {
            return;
        }
        Inventory inventory = player.getInventory();
        int from = inventory.findSlotMatchingItem(picked);
        if (from < 0) {
            return;
        }
        if (Inventory.isHotbarSlot(from)) {
            inventory.setSelectedSlot(from);
            return;
        }
        int to = inventory.getSuitableHotbarSlot();
        inventory.setSelectedSlot(to);
        ItemStack held = inventory.getItem(to);
        inventory.setItem(to, inventory.getItem(from));
        inventory.setItem(from, held);
    }

    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput containerInput,
            Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.clicked(slotId, button, containerInput, player);
        }
    }
}
