package unnamed;

/** Tells one kind of API client from another; compared by identity. */
public final class ClientKey {
    public final byte kind;

    public ClientKey(byte kind) {
        this.kind = kind;
    }
}
