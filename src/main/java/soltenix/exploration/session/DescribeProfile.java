/*
 * Holds a fixed Describe configuration: a command, operation types, skill references, a locator
 * policy and a disclosure object. The constructor rejects a null command, null lists or null list
 * entries through List.copyOf, a null disclosure, and any locator policy other than "recorded" or
 * "explored". The disclosure is kept as JSON text and re-parsed on each read, so changes to a
 * returned object never reach the stored copy.
 */
package soltenix.exploration.session;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/** Effective, user-facing Describe configuration. */
public final class DescribeProfile {

    private final String command;
    private final List<String> operationTypes;
    private final List<String> skillReferences;
    private final String locatorPolicy;
    private final String disclosure;

    public DescribeProfile(String command, List<String> operationTypes, List<String> skillReferences,
            String locatorPolicy, JSONObject disclosure) {
        this.command = Objects.requireNonNull(command);
        this.operationTypes = List.copyOf(operationTypes);
        this.skillReferences = List.copyOf(skillReferences);
        if (!List.of("recorded", "explored").contains(locatorPolicy)) {
            throw new IllegalArgumentException("Unsupported describe locator policy.");
        }
        this.locatorPolicy = locatorPolicy;
        this.disclosure = Objects.requireNonNull(disclosure).toString();
    }

    public String command() {
        return command;
    }

    public List<String> operationTypes() {
        return operationTypes;
    }

    public List<String> skillReferences() {
        return skillReferences;
    }

    public String locatorPolicy() {
        return locatorPolicy;
    }

    public JSONObject disclosure() {
        return new JSONObject(disclosure);
    }
}
