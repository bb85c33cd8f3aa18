/*
 * Holds the constant signature sets that other code checks packages against; the private
 * constructor leaves the static fields as the class's whole use.
 */
package unnamed;

/**
 * The platform signing certificates that count as Google-signed. None ships with this build: the
 * lists are empty and the one ALL_SIGNATURES entry is an empty encoding that matches no package,
 * so isGoogleSigned answers false for every package.
 */
public final class KnownSignatures {
    public static final SignatureList RELEASE_SIGNATURES = SignatureHistory.EMPTY;
    public static final SignatureList DEBUG_SIGNATURES = SignatureHistory.EMPTY;
    public static final PackageSignature[] ALL_SIGNATURES = {new SignatureBytes(new byte[0])};

    private KnownSignatures() {
    }
}
