/*
 * Declares an empty interface marked deprecated, with no methods or constants.
 */
package http;

@Deprecated
public interface LegacyApi {
}
