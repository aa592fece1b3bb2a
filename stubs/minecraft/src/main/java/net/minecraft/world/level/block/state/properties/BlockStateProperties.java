// Stand-in for Minecraft: BlockStateProperties, written from the callers in favoriteitems.
package net.minecraft.world.level.block.state.properties;

/**
 * Holds only the properties used here; Minecraft's class defines many more.
 */
public final class BlockStateProperties {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final IntegerProperty AGE_25 = IntegerProperty.create("age", 0, 25);
    public static final IntegerProperty LEVEL_HONEY = IntegerProperty.create("honey_level", 0, 5);
    public static final IntegerProperty CANDLES = IntegerProperty.create("candles", 1, 4);
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");
    public static final IntegerProperty AGE_7 = IntegerProperty.create("age", 0, 7);
    public static final IntegerProperty LEVEL_COMPOSTER = IntegerProperty.create("level", 0, 8);

    private BlockStateProperties() {
    }
}
