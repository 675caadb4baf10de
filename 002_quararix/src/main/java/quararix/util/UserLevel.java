/*
 * Class with no members besides its implicit default constructor.
 */
package quararix.util;

public class UserLevel {
}
