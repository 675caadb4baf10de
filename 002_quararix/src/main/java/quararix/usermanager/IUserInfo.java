/*
 * No members are declared, so implementers need to provide nothing.
 */
package quararix.usermanager;

public interface IUserInfo {
}
