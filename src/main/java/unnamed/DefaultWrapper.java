/*
 * WrapperBase subclass that adds nothing and passes its source straight to the superclass.
 */
package unnamed;

public final class DefaultWrapper extends WrapperBase {
    public DefaultWrapper(WrappedSource source) {
        super(source);
    }
}
