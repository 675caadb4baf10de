/*
 * Member-less interface; implementers owe nothing and gain no behaviour by implementing it.
 */
package quararix.user;

public interface IFunction {
}
