/*
 * Annotation with no elements; its default CLASS retention hides it from runtime reflection.
 */
package quararix.framework;

public @interface RemoteInterface {
}
