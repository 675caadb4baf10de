/*
 * Empty interface: a type name with no methods to implement.
 */
package quararix.user;

public interface IRole {
}
