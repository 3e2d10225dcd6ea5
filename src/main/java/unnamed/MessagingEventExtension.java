package unnamed;

// Encoder that always fails: the value cannot be encoded.
public final class MessagingEventExtension implements ValueEncoder {
  static {
    PropertyDescriptor.of("messagingClientEventExtension");
  }

  public static final MessagingEventExtension INSTANCE = new MessagingEventExtension();

  @Override
  public final void encode(Object value, Object context) {
    // Every call throws, whatever the arguments.
    throw new ClassCastException();
  }
}
