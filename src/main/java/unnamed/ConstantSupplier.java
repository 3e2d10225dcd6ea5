/*
 * An InstanceProvider whose get returns the value given at construction, every time.
 */
package unnamed;

public final class ConstantSupplier implements InstanceProvider {
    public final Object value;

    public ConstantSupplier(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
