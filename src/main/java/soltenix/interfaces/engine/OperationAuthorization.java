/*
 * Names the authorization that an OperationAuthorizationHandle binds to one operation and hands to
 * its effect. Nothing in this library reads a member of it, so it declares none.
 */
package soltenix.interfaces.engine;

/** An authorization granted to one bound operation. */
public interface OperationAuthorization {
}
