/*
 * Empty interface with no methods; any class may implement it freely.
 */
package quararix.user;

public interface IDepartment {
}
