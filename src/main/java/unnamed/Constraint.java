package unnamed;

/** A condition the device must meet before queued events are uploaded. */
public enum Constraint {
    DEVICE_IDLE
}
