/*
 * Writes a TimeWindow as two protobuf-tagged fields through an EncoderContext, using one shared
 * instance with no per-call state and two descriptors built once.
 */
package unnamed;

import java.io.IOException;

public final class TimeWindowEncoder implements ValueEncoder {
  public static final TimeWindowEncoder INSTANCE;
  public static final PropertyDescriptor startMsDescriptor;
  public static final PropertyDescriptor endMsDescriptor;

  static {
    INSTANCE = new TimeWindowEncoder();
    // Each descriptor pairs the property name with a frozen annotation map carrying its protobuf
    // tag: 1 for startMs, 2 for endMs.
    startMsDescriptor =
        new PropertyDescriptor(
            "startMs",
            PropertyMaps.freeze(
                PropertyMaps.singleProperty(ProtobufField.class, new ProtobufTagAnnotation(1))));
    endMsDescriptor =
        new PropertyDescriptor(
            "endMs",
            PropertyMaps.freeze(
                PropertyMaps.singleProperty(ProtobufField.class, new ProtobufTagAnnotation(2))));
  }

  @Override
  public final void encode(Object value, Object encoder) throws IOException {
    // Any other value type fails here with ClassCastException.
    TimeWindow window = (TimeWindow) value;
    EncoderContext context = (EncoderContext) encoder;
    context.add(startMsDescriptor, window.startMs);
    context.add(endMsDescriptor, window.endMs);
  }
}
