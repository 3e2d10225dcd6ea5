/*
 * Holds one shared MessageDescriptor, built once when the class initializes.
 */
package unnamed;

public abstract class MessageDescriptors {
  public static final MessageDescriptor descriptor =
      new MessageDescriptor(
          FieldType.STRING, FieldType.MESSAGE, SchemaFactory.create()
          );
}
