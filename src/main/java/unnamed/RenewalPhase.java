package unnamed;

/**
 * Step of a certificate renewal kept in certificate_renewal_state (stored by name).
 */
public enum RenewalPhase {
    /** The pending key exists and the request body is built; the renewal POST is not yet answered. */
    RENEWAL_REQUESTED,
    /** The new certificate is stored under the pending alias; the completion POST is still due. */
    CERTIFICATE_INSTALLED
}
