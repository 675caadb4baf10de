/*
 * Empty interface: no methods, constants or default behaviour are declared.
 */
package quararix.usermanager;

public interface IRolesOfGroup {
}
