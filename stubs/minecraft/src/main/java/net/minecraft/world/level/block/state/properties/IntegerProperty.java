// Stand-in for Minecraft: IntegerProperty, written from the callers in favoriteitems.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.stream.IntStream;

public final class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    private IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.min = min;
        this.max = max;
    }

    /**
     * Any bounds pass here, unlike Minecraft, which throws when min is negative or max is not
     * above min.
     */
    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public Collection<Integer> getPossibleValues() {
        List<Integer> values = IntStream.rangeClosed(min, max).boxed().toList();
        return values;
    }
}
