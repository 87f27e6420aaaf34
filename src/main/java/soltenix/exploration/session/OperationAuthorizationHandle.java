/*
 * Declares a handle: bind returns a handle for one operation's family, verb, job id, message and
 * field map. authorization exposes the underlying OperationAuthorization, and run hands that
 * authorization to an Effect and returns the Effect's JSON result.
 */
package soltenix.exploration.session;

import soltenix.interfaces.engine.OperationAuthorization;

import java.util.Map;

import org.json.JSONObject;

/**
 * Binds an {@link OperationAuthorization} to an operation and runs effects under it.
 */
public interface OperationAuthorizationHandle {
    OperationAuthorizationHandle bind(String family, String verb, String jobId, String message,
            Map<String, Object> fields) throws ExplorationError;

    OperationAuthorization authorization();

    JSONObject run(Effect effect) throws Exception;

    @FunctionalInterface
    interface Effect {
        JSONObject execute(OperationAuthorization authorization) throws Exception;
    }
}
