package unnamed;

/** Why events were dropped, with the code stored in log_event_dropped.reason. */
public enum DropReason {
    MAX_RETRIES_REACHED(4);

    public final int code;

    DropReason(int code) {
        this.code = code;
    }
}
