/*
 * Interface with no methods; it serves only as a type.
 */
package quararix.usermanager;

public interface IUserProperty {
}
