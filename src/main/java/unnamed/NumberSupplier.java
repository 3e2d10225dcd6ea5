package unnamed;

/**
 * A one-argument function chosen by kind. Kind 6 ignores its argument and draws a request code
 * in [65536, 2147483648), above the 16 bits that Activity keeps for its own request codes.
 */
public final class NumberSupplier implements PartVisibility {
    public final byte kind;

    public NumberSupplier(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object previous) {
        switch (kind) {
            default:
                return RandomSource.DEFAULT.nextInt(2147418112) + 65536;
        }
    }
}
