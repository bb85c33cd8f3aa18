/*
 * Wraps a certificate encoding as a PackageSignature.
 */
package unnamed;

/** A signing certificate's encoding held as read. */
public final class SignatureBytes extends PackageSignature {
    private final byte[] bytes;

    public SignatureBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte[] getBytes() {
        // Returns the very array it was built with, so writes into the result change this
        // signature's bytes.
        return bytes;
    }
}
