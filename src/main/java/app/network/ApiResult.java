/*
 * Abstract generic base type with no members, only its type parameter.
 */
package app.network;

public abstract class ApiResult<T> {
}
