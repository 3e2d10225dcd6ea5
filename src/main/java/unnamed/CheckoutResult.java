package unnamed;

// A parsed checkout return: the checkout id and "success" or "cancel".
public final class CheckoutResult {
    public final String checkout;
    public final String result;

    public CheckoutResult(String checkout, String result) {
        this.checkout = checkout;
        this.result = result;
    }
}
