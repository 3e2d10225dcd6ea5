package unnamed;

/** Describes the device and app that send events. */
public abstract class ClientInfoBase {
}
