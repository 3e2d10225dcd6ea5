/*
 * Single-method callback that receives each CallbackEvent passed to accept.
 */
package unnamed;

public interface EventCallback {

    void accept(CallbackEvent event);
}
