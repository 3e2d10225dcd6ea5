package unnamed;

/** Top-level functions, declared in a file class. */
public final class PackageOwner implements DeclarationOwner {
    public final Class jClass;

    public PackageOwner(Class jClass) {
        this.jClass = jClass;
    }
}
