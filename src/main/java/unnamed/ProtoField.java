/*
 * Annotation giving a numeric tag and an integer encoding, DEFAULT unless set.
 */
package unnamed;

public @interface ProtoField {

	int tag();

	IntEncoding intEncoding() default IntEncoding.DEFAULT;

}
