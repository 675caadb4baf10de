/*
 * Interface without methods; it adds a type but no contract.
 */
package quararix.user;

public interface IGroup {
}
