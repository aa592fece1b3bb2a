/*
 * Asks a storage item, through an optional interface found by name with reflection, whether it
 * would take a stack. The item class's superclasses and their interfaces are walked recursively,
 * and the resulting method, or null, is cached per item class in a ClassValue. wouldStash calls it
 * with three or two arguments and treats any result whose string form is not NO_SPACE, and any
 * failure, as stashing.
 */
package torririx.favoriteitems.util;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;

/**
 * Asks {@code IStashStorageItem} whether a storage item would take a stack. The interface is
 * looked up reflectively, so nothing breaks when Sophisticated Core is not installed.
 */
public final class StashStorageItems {
	private static final String STASH_STORAGE_ITEM = "net.p3pp3rf1y.sophisticatedcore.api.IStashStorageItem";
	private static final String NO_SPACE = "NO_SPACE";

	/** The resolved {@code getItemStashable} per storage class, or null where there is none. */
	private static final ClassValue<Method> STASHABLE = new ClassValue<Method>() {
		// Runs once per class; a null result is cached as well, so classes without the interface
		// are not searched again.
		@Override
		protected Method computeValue(Class<?> type) {
			return findStashable(type);
		}
	};

	private StashStorageItems() {
	}

	/**
	 * Whether {@code storage} would stash {@code stash}. A failed call counts as stashing.
	 */
	public static boolean wouldStash(ItemStack storage, ItemStack stash) {
		if (storage.isEmpty() || stash.isEmpty() || storage.getCount() != 1) {
			return false; // only a single storage item is asked
		}
		Method method = STASHABLE.get(storage.getItem().getClass());
		if (method == null) {
			return false; // no stash interface on this item
		}
		try {
			// The signature is chosen by arity: three parameters get the client registries first,
			// otherwise storage and stash only; registries() yields null when no level is loaded.
			Object result = method.getParameterCount() == 3
					? method.invoke(storage.getItem(), registries(), storage, stash)
					: method.invoke(storage.getItem(), storage, stash);
			// String.valueOf lets an enum constant or a string be compared alike; a null result
			// reads as "null" and counts as stashing.
			return !NO_SPACE.equals(String.valueOf(result));
		} catch (ReflectiveOperationException | RuntimeException e) {
			return true;
		}
	}

	private static Object registries() {
		ClientLevel level = Minecraft.getInstance().level;
		return level != null ? level.registryAccess() : null;
	}

	/**
	 * The stash interface may be implemented by any superclass or through any parent interface,
	 * so the whole hierarchy is walked.
	 */
	private static Method findStashable(Class<?> type) {
		Class<?> stashInterface = findInterface(type);
		if (stashInterface == null) {
			return null;
		}
		// getMethods includes inherited public methods; the first named getItemStashable wins,
		// whatever its parameters.
		for (Method method : stashInterface.getMethods()) {
			if (method.getName().equals("getItemStashable")) {
				return method;
			}
		}
		return null;
	}

	private static Class<?> findInterface(Class<?> type) {
		// Climbs from the item class through each superclass, checking every directly declared
		// interface and its parents.
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			for (Class<?> candidate : current.getInterfaces()) {
				Class<?> found = findInInterface(candidate);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The interface may sit below another; the first found is returned. */
	private static Class<?> findInInterface(Class<?> candidate) {
		// Matched by name, so this code never needs the interface at compile time.
		if (candidate.getName().equals(STASH_STORAGE_ITEM)) {
			return candidate;
		}
		for (Class<?> parent : candidate.getInterfaces()) {
			Class<?> found = findInInterface(parent);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
