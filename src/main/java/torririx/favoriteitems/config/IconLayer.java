/*
 * Two kinds of layer; a style's set of them decides which parts get tinted.
 */
package torririx.favoriteitems.config;

/** Which part of a style's icon the tint recolors: the {@link #DYEABLE} body yes, the {@link #FIXED} detail no. */
public enum IconLayer {
    DYEABLE,
    FIXED
}
