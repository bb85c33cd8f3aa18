/*
 * Declares DRAFT before SESSION; the switch-map classes index their arrays by these ordinals.
 */
package unnamed;

/**
 * How far a stored enrollment got: a draft not yet accepted, or a session the server accepted.
 */
public enum EnrollmentPhase {
    DRAFT,
    SESSION
}
