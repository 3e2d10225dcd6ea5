package unnamed;

/** Supplies one component of the app's component runtime. */
public interface ComponentProvider extends InstanceProvider {
}
