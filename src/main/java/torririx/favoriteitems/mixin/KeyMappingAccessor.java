/*
 * Gives read access to the key field of a KeyMapping, the input it is currently bound to.
 */
package torririx.favoriteitems.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the currently bound key of a {@link KeyMapping} */
@Mixin(KeyMapping.class)
public interface KeyMappingAccessor {

	@Accessor("key")
	InputConstants.Key favoriteitems$getKey();

}
