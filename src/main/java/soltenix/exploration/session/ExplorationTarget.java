/*
 * Names what one exploration job explores: its platform and the page URL, executable path or
 * Android package. Two targets are equal when both parts are.
 */
package soltenix.exploration.session;

/** The platform and the name of the thing an exploration job explores. */
public record ExplorationTarget(Platform platform, String name) {
}
