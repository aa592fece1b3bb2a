/*
 * Reads a sort button's start and end slot indices and a slot item's index from Nemo's classes by
 * reflection. Each member is looked up on first use, made accessible and cached in a static field,
 * so later calls skip the search. findField and findMethod walk up the superclass chain because
 * getDeclaredField and getDeclaredMethod see only one class's own members. Every reflective
 * failure is rethrown as IllegalStateException with the original cause.
 */
package torririx.favoriteitems.compat.nemosinventorysorting;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Members of Nemo's Inventory Sorting, reached reflectively because their names vary across
 * versions. A member that cannot be found or read throws.
 */
public final class NemoReflect {
    /**
     * These are lookup caches, all null until first needed. At most one of the three end-index
     * members is ever filled, and which one is fixed by the first button seen.
     */
    private static Field startIndexField;
    private static Method endIndexMethod;
    private static Field endIndexField;
    private static Method calculateEndMethod;
    private static Method slotIndexMethod;

    private NemoReflect() {
    }

    public static int startIndexOf(Object sortButton) {
        try {
            // The field is found on the first button's class and reused for every later button.
            if (startIndexField == null) {
                startIndexField = findField(sortButton.getClass(), "startIndex");
                startIndexField.setAccessible(true);
            }
            return (int) startIndexField.get(sortButton);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Nemo's Inventory Sorting compat: cannot read startIndex", e);
        }
    }

    /**
     * Tries {@code getEndIndex()}, then the {@code currentEndIndex} field, then
     * {@code calculateEndIndex(menu)}.
     *
     * @throws IllegalStateException when the version has none of the known end-index forms
     */
    public static int endIndexOf(Object button, AbstractContainerMenu menu) {
        try {
            // All three being null means no lookup has succeeded yet; once one is set, this search
            // is skipped on every later call.
            if (endIndexMethod == null && endIndexField == null && calculateEndMethod == null) {
                try {
                    endIndexMethod = findMethod(button.getClass(), "getEndIndex");
                    endIndexMethod.setAccessible(true);
                } catch (NoSuchMethodException noGetter) {
                    // There is no getter, so the field is tried next, and after it the method that
                    // takes the menu.
                    try {
                        endIndexField = findField(button.getClass(), "currentEndIndex");
                        endIndexField.setAccessible(true);
                    } catch (NoSuchFieldException noField) {
                        // If this lookup also fails, its NoSuchMethodException reaches the outer
                        // catch and becomes the IllegalStateException.
                        calculateEndMethod = findMethod(button.getClass(), "calculateEndIndex", AbstractContainerMenu.class);
                        calculateEndMethod.setAccessible(true);
                    }
                }
            }

            // The members are checked in lookup order, so exactly the member found above is used,
            // and the menu is passed only to calculateEndIndex.
            if (endIndexMethod != null) return (int) endIndexMethod.invoke(button);
            if (endIndexField != null) return (int) endIndexField.get(button);
            return (int) calculateEndMethod.invoke(button, menu);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Nemo's Inventory Sorting compat: cannot read the end index of a button", e);
        }
    }

    /** The slot index is the key of a {@code Map.Entry}, or else read through {@code slotIndex()}. */
    public static int slotIndexOf(Object slotItem) {
        // Entries such as those from getSortedSlotItems carry the slot index as their Integer key,
        // so no reflection is needed for them.
        if (slotItem instanceof Map.Entry<?, ?> entry) return (int) entry.getKey();

        try {
            // getMethod finds public methods, inherited ones included. The cached method is looked
            // up again whenever its declaring class differs from the item's class.
            if (slotIndexMethod == null || slotIndexMethod.getDeclaringClass() != slotItem.getClass()) {
                slotIndexMethod = slotItem.getClass().getMethod("slotIndex");
            }
            return (int) slotIndexMethod.invoke(slotItem);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Nemo's Inventory Sorting compat: cannot read SlotItem.slotIndex", e);
        }
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        // Each class from the given one up to Object is tried, so a member declared on a
        // superclass is still found, private ones included.
        while (type != null) {
            try {
                return type.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * This is the same walk as findField, and parameters must match the declared parameter types
     * exactly.
     */
    private static Method findMethod(Class<?> type, String name, Class<?>... parameters) throws NoSuchMethodException {
        while (type != null) {
            try {
                return type.getDeclaredMethod(name, parameters);
            } catch (NoSuchMethodException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchMethodException(name);
    }
}
