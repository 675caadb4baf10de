/*
 * Declares no members at all; implementers must supply nothing.
 */
package quararix.user;

public interface IGroupExp {
}
