/*
 * Checks that Platform maps to and from its wire names.
 */
package soltenix.exploration.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PlatformTest {

    @Test
    void wireNamesMapBothWaysAndRefuseOthers() {
        assertEquals("macos", Platform.MACOS.wireName());
        assertEquals(Platform.ANDROID, Platform.fromWireName("android"));
        // Wire names are matched exactly, so an uppercase name is refused, and so is a value that
        // is not a string.
        assertThrows(IllegalArgumentException.class, () -> Platform.fromWireName("MACOS"));
        assertThrows(IllegalArgumentException.class, () -> Platform.fromWireName(1));
    }
}
