package unnamed;

/** Pairs a {@link ResultCallback} with a {@link PermissionContract}. */
public final class ServicePair {
  public final ResultCallback first;
  public final PermissionContract second;

  /**
   * Both values are stored as given; null is not checked.
   */
  public ServicePair(ResultCallback callback, PermissionContract contract) {
    first = callback;
    second = contract;
  }
}
