/*
 * Names the four kinds of explosion: standard, merge, trap and death.
 */
package effects;

/**
 * What an explosion marks, which decides its z order.
 */
public enum ExplosionType {
    STANDARD, MERGE, TRAP, DEATH
}
