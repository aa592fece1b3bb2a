/*
 * Keeps favorite stacks in their slots during InventoryHelper.sortInv. The head allocates a
 * position array as long as the range. As each slot is visited before addStackWithMerge, a
 * favorite stack is stored at its index and remembered by identity, and its merge call is
 * cancelled so it never joins the list to be sorted. At the first size() call on that list, the
 * sorted stacks are poured into the free positions in order, giving a full-length list with
 * favorites fixed.
 */
package torririx.favoriteitems.compat.inventorysorter.mixin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

import torririx.favoriteitems.util.FavoriteSlots;

@Pseudo
@Mixin(targets = "net.kyrptonaught.inventorysorter.InventoryHelper")
public abstract class MixinInventoryHelper {
  /**
   * Index i stands for container slot startSlot + i: it holds the favorite stack found there, or
   * EMPTY until restore fills it.
   */
  @Unique
  private static ItemStack[] favoritePositions;

  /**
   * Identity-based, so only these exact stack objects are skipped and equal-looking stacks in
   * other slots still merge.
   */
  @Unique
  private static final Set<ItemStack> favoriteStacksThisSort = Collections.newSetFromMap(new IdentityHashMap<>());

  @Inject(method = "sortInv(Lnet/minecraft/world/Container;IILnet/kyrptonaught/inventorysorter/SortCases$SortType;)V", at = @At("HEAD"), require = 0)
  private static void favoriteitems$startSort(Container inv, int startSlot, int invSize,
    @Coerce Object sortType, CallbackInfo ci) {
    favoritePositions = new ItemStack[invSize];
    // Emptied at every sort so stacks remembered from an earlier sort are not skipped.
    favoriteStacksThisSort.clear();
  }

  /**
   * CAPTURE_FAILSOFT supplies the list and loop index i, and skips the handler when the locals do
   * not match.
   */
  @Inject(method = "sortInv(Lnet/minecraft/world/Container;IILnet/kyrptonaught/inventorysorter/SortCases$SortType;)V", at = @At(value = "INVOKE", target = "Lnet/kyrptonaught/inventorysorter/InventoryHelper;addStackWithMerge(Ljava/util/List;Lnet/minecraft/world/item/ItemStack;)V"), locals = LocalCapture.CAPTURE_FAILSOFT, require = 0)
  private static void favoriteitems$collectFavoriteStacks(Container inv, int startSlot, int invSize,
    @Coerce Object sortType, CallbackInfo ci, List<ItemStack> stacks, int i) {
    ItemStack itemStack = inv.getItem(startSlot + i);

    boolean isFavorite = FavoriteSlots.isFavorite(FavoriteSlots.resolveIndex(inv, startSlot + i));
    // Non-favorites are marked EMPTY so that restore treats their position as free.
    favoritePositions[i] = isFavorite ? itemStack : ItemStack.EMPTY;
    if (isFavorite) {
      favoriteStacksThisSort.add(itemStack);
    }
  }

  /**
   * With positions [EMPTY, A, EMPTY] and sorted stacks [X, Y], the result is [X, A, Y].
   */
  @ModifyVariable(method = "sortInv(Lnet/minecraft/world/Container;IILnet/kyrptonaught/inventorysorter/SortCases$SortType;)V", at = @At(value = "INVOKE", target = "Ljava/util/List;size()I", ordinal = 0), require = 0)
  private static List<ItemStack> favoriteitems$restoreFavoritePositions(List<ItemStack> stacks) {
    int nextFreeIndex = 0;
    for (ItemStack stack : stacks) {
      // Steps past positions already taken by a favorite or by a stack placed earlier.
      while (!favoritePositions[nextFreeIndex].isEmpty()) {
        nextFreeIndex++;
      }
      favoritePositions[nextFreeIndex] = stack;
    }
    // A new mutable list of the full range length replaces the sorted list for the rest of
    // sortInv.
    return new ArrayList<>(List.of(favoritePositions));
  }

  /**
   * Cancelling before the merge leaves the favorite stack out of the sorted list.
   */
  @Inject(method = "addStackWithMerge", at = @At("HEAD"), cancellable = true, require = 0)
  private static void favoriteitems$skipFavoriteStack(List<ItemStack> stacks, ItemStack newStack, CallbackInfo ci) {
    if (favoriteStacksThisSort.contains(newStack)) {
      ci.cancel();
    }
  }
}
