package unnamed;

/** Members, declared in a class. */
public final class ClassOwner implements DeclarationOwner {
    public final Class jClass;

    public ClassOwner(Class jClass) {
        this.jClass = jClass;
    }
}
