package unnamed;

/**
 * Receives an activity result once its contract has parsed it. Kind 1 hands a permission request's
 * result (Boolean granted) to the PermissionChecker that asked.
 */
public class ResultCallback {
    public final Object target;
    public final byte kind;

    public ResultCallback(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    public void onResult(Object result) {
        switch (kind) {
            default:
                ((PermissionChecker) target).onResult((Boolean) result);
                break;
        }
    }
}
