/*
 * Holds the three values of a stored enrollment, fixed at construction and exposed as fields.
 */
package unnamed

/**
 * The stored enrollment shown on the screen: its phase, the server it was made for and the name.
 */
class StoredEnrollment(enrollmentPhase: EnrollmentPhase, srvOrigin: String, displayName: String) {
    @JvmField val phase: EnrollmentPhase = enrollmentPhase
    @JvmField val serverOrigin: String = srvOrigin
    @JvmField val displayName: String = displayName
}
