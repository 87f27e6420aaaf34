/*
 * Checks that AndroidExplorationRefusal.message turns Android refusal codes into sentences that
 * tell the user what to do next.
 */
package soltenix.exploration.session;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AndroidExplorationRefusalTest {

    @Test
    void codesMapToGuidance() {
        assertEquals("Choose an installed app from the phone.", AndroidExplorationRefusal.message("INVALID_PACKAGE"));
        // Two different codes are expected to give the very same sentence.
        assertEquals(AndroidExplorationRefusal.message("MIRROR_NOT_ACTIVE"),
                AndroidExplorationRefusal.message("ANDROID_EXPLORATION_CLOSED"));
        // A code written here in lowercase gets the generic sentence about checking the phone.
        assertEquals("The Android operation could not proceed. Check the phone before trying again.",
                AndroidExplorationRefusal.message("stale_observation"));
    }
}
