/*
 * Interface declaring nothing, so any class may implement it.
 */
package quararix.usermanager;

public interface IRoleForGroup {
}
