// Stand-in for Forge: FMLEnvironment, written from the callers in favoriteitems.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The physical side; the stand-ins only run the client. */
    public static final Dist dist = Dist.CLIENT;
}
