/*
 * Interface declaring no methods, so implementing it requires no code at all.
 */
package quararix.user;

public interface IExtensionAttribute {
}
