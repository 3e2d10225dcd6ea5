package unnamed;

/** Makes the reflection objects behind function references; there is one factory. */
public final class ReflectionSupport {
    public static final ReflectionSupport factory = new ReflectionSupport();
}
