// Stand-in for RomnasCore (an optional other mod, not the real one): the shared stats providers add to.
package prinelio.core.stats;

/** A stat that several mods contribute to; each contribution is an additive amount. */
public enum CoreStat {
    DAMAGE
}
