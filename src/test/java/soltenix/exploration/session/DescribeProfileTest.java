/*
 * Checks that DescribeProfile keeps its settings, hands out a fresh disclosure copy on each call,
 * and refuses an unknown locator policy.
 */
package soltenix.exploration.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class DescribeProfileTest {

    @Test
    void keepsSettingsAndHandsOutDisclosureCopies() {
        DescribeProfile profile = new DescribeProfile("describe", List.of("click"), List.of("skill"),
                "explored", new JSONObject().put("shown", true));
        assertEquals("explored", profile.locatorPolicy());
        // Changing the returned disclosure leaves the profile's own value unchanged, as the next
        // call shows.
        profile.disclosure().put("shown", false);
        assertEquals(true, profile.disclosure().getBoolean("shown"));
        assertThrows(IllegalArgumentException.class, () -> new DescribeProfile("describe", List.of(),
                List.of(), "guessed", new JSONObject()));
    }
}
