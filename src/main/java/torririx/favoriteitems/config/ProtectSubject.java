/*
 * Names the three kinds of object a protect action targets.
 */
package torririx.favoriteitems.config;

/** The kind of object a protect action acts on. */
public enum ProtectSubject {
    ITEM,
    BLOCK,
    ENTITY
}
