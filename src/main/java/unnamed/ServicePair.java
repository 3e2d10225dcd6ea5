package unnamed;

/** Pairs a {@link ServiceHandle} with a {@link PinCodeParser}. */
public final class ServicePair {
  public final ServiceHandle first;
  public final PinCodeParser second;

  /**
   * Both values are stored as given; null is not checked.
   */
  public ServicePair(ServiceHandle service, PinCodeParser service2) {
    first = service;
    second = service2;
  }
}
