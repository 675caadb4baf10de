/*
 * Marker interface with no members; implementers need to define nothing.
 */
package quararix.framework;

public interface IModule {
}
