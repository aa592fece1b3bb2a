/*
 * Tracks which positions of the range being sorted hold favorite items, and hands those flags out
 * one per call while Inventory Sorter splits off the stacks it should leave alone. Server sorts
 * record flags through beginContainer. A client fallback build opens a region with
 * beginClientBuild and fills the flags from the first scoped slot list that beginClientSlots
 * receives. A depth counter makes begin and end pairs nest, so only the outermost end clears
 * anything. Between beginSplit and endSplit, each ignoresNextStack call answers for the next
 * position in order; all of this is static state shared by every hook.
 */
package torririx.favoriteitems.compat.inventorysorter;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.util.FavoriteSlots;

/**
 * State shared between the coordinated Inventory Sorter mixins: which positions of the
 * container currently being sorted hold favorites, and a cursor over those positions that
 * the split of ignored stacks walks in order.
 */
public final class InventorySorterCompat {
  /**
   * One flag per position of the sorted range, with index 0 for the first slot; while it is null,
   * ignoresNextStack answers false.
   */
  private static boolean[] favoritePositions;
  /**
   * Count of begin calls not yet matched by end; flags and cursor are cleared only when it drops
   * back to zero.
   */
  private static int depth;
  private static boolean splitting;
  /**
   * Position that the next ignoresNextStack call reports on; beginSplit and clear reset it to 0.
   */
  private static int splitIndex;
  /**
   * Found on the first element and reused for every later one.
   */
  private static Method scopedSlotAccessor;
  /**
   * Once set, slotOf returns null for every element from then on, so the warning is logged once
   * and client favorites are no longer detected.
   */
  private static boolean accessorFailed;

  private InventorySorterCompat() {
  }

  /**
   * With startSlot 9 and size 27, container indices 9 through 35 are checked into positions 0 to
   * 26; a negative size gives an empty array and so no favorites.
   */
  public static void beginContainer(Container container, int startSlot, int size) {
    boolean[] positions = new boolean[Math.max(size, 0)];

    for (int i = 0; i < positions.length; i++) {
      positions[i] = FavoriteSlots.isFavorite(FavoriteSlots.resolveIndex(container, startSlot + i));
    }

    begin(positions);
  }

  /**
   * Does nothing if flags are already recorded, so within one build the first slot list wins; the
   * depth is not touched here.
   */
  public static void beginClientSlots(List<?> scopedSlots) {
    if (favoritePositions != null) {
      return;
    }

    boolean[] positions = new boolean[scopedSlots.size()];

    for (int i = 0; i < positions.length; i++) {
      Slot slot = slotOf(scopedSlots.get(i));
      // A slot that could not be read counts as not favorite.
      positions[i] = slot != null
        && FavoriteSlots.isFavorite(FavoriteSlots.resolveIndex(slot.container, slot.getContainerSlot()));
    }

    favoritePositions = positions;
  }

  public static void beginClientBuild() {
    // favoritePositions is rebuilt from the scoped slots once they are seen, so
    // discard any stale state and start a fresh guarded region.
    favoritePositions = null;
    // Counted like begin, so the end called at the build's return closes this region.
    depth++;
  }

  /**
   * The depth is decremented only while positive, so an extra end changes nothing; reaching zero
   * clears the flags and the split cursor.
   */
  public static void end() {
    if (depth > 0 && --depth == 0) {
      clear();
    }
  }

  /**
   * New flags replace any earlier ones even inside an outer region; the depth only postpones
   * clearing.
   */
  private static void begin(boolean[] positions) {
    depth++;
    favoritePositions = positions;
  }

  public static void beginSplit() {
    splitting = true;
    splitIndex = 0;
  }

  public static void endSplit() {
    splitting = false;
  }

  /**
   * Reports the flag at the cursor and then advances it; outside a split it answers false and does
   * not move. With flags [false, true], the calls give false, then true, then false for every
   * further call because index 2 is out of range.
   */
  public static boolean ignoresNextStack() {
    if (!splitting) {
      return false;
    }

    int index = splitIndex++;
    return favoritePositions != null && index < favoritePositions.length && favoritePositions[index];
  }

  /**
   * Also zeroes the depth, whereas end only clears once the depth reaches zero.
   */
  public static void resetState() {
    clear();
    depth = 0;
  }

  private static void clear() {
    favoritePositions = null;
    splitting = false;
    splitIndex = 0;
  }

  /**
   * Reads the Slot wrapped by a scoped slot element through its public no-argument slot() method;
   * any reflective or runtime failure disables the lookup for good and returns null.
   */
  private static Slot slotOf(Object scopedSlot) {
    if (accessorFailed) {
      return null;
    }

    try {
      if (scopedSlotAccessor == null) {
        // The scoped slot type is not referenced directly; its slot() accessor is looked up reflectively.
        scopedSlotAccessor = scopedSlot.getClass().getMethod("slot");
        // Lets invoke succeed even when the class that declares the method is not public.
        scopedSlotAccessor.setAccessible(true);
      }
      return (Slot) scopedSlotAccessor.invoke(scopedSlot);
    } catch (ReflectiveOperationException | RuntimeException e) {
      accessorFailed = true;
      FavoriteItems.LOGGER.warn("Inventory Sorter is installed, but its client sort scope could "
        + "not be read; favorites are not kept in place.", e);
      return null;
    }
  }
}
