/*
 * Maps a point on a surface to a position along a gradient, in one of four directions.
 */
package torririx.favoriteitems.config;

public enum GradientDirection {
    HORIZONTAL,
    VERTICAL,
    DIAGONAL,
    RADIAL;

    /**
     * The gradient position in [0,1] at surface coordinates (u, v) in [0,1]; for radial it is the distance from the center,
     * scaled so the edge midpoints reach 1 and clamped there.
     */
    public float at(float u, float v) {
        return switch (this) {
            case HORIZONTAL -> u;
            case VERTICAL -> v;
            case DIAGONAL -> (u + v) / 2f;
            // The center gives 0, an edge midpoint gives 1, and the corner (0,0) gives about
            // 1.414, which is clamped to 1.
            case RADIAL -> Math.min(1f, (float) Math.hypot(u - 0.5f, v - 0.5f) * 2f);
        };
    }
}
