/*
 * Annotation giving a field's protobuf tag and its integer encoding, DEFAULT unless set.
 */
package unnamed;

public @interface ProtobufField {
  int tag();

  FormatMode intEncoding() default FormatMode.DEFAULT;
}
