/*
 * Lists the exploration platforms and maps each to its lowercase wire name, for example MACOS to
 * "macos".
 */
package soltenix.exploration.session;

import java.util.Locale;

/** Supported Exploration platforms. */
public enum Platform {
    BROWSER,
    WINDOWS,
    ANDROID,
    MACOS;

    public String wireName() {
        // Locale.ROOT keeps the lowercase form the same under any default locale, such as Turkish,
        // where "I" would otherwise lower to a dotless i.
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Uses equals on a name string, so a null or non-String value never matches and ends in
     * IllegalArgumentException.
     */
    public static Platform fromWireName(Object value) {
        for (Platform platform : values()) {
            if (platform.wireName().equals(value)) {
                return platform;
            }
        }
        throw new IllegalArgumentException("Unknown exploration platform.");
    }
}
