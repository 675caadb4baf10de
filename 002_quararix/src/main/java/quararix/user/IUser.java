/*
 * Method-free interface; implementing classes take on no obligations.
 */
package quararix.user;

public interface IUser {
}
