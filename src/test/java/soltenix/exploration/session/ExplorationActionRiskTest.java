/*
 * Checks which action labels ExplorationActionRisk.requiresApproval flags, in English and in
 * Chinese.
 */
package soltenix.exploration.session;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ExplorationActionRiskTest {

    @Test
    void riskyLabelsNeedApproval() {
        assertTrue(ExplorationActionRisk.requiresApproval("Submit payment"));
        assertTrue(ExplorationActionRisk.requiresApproval("立即支付"));
        assertFalse(ExplorationActionRisk.requiresApproval("Open settings"));
        // A risky word inside a longer word, as in this label, is not flagged.
        assertFalse(ExplorationActionRisk.requiresApproval("Resubmitted"));
    }

    @Test
    void continueWithExemptionCoversTheWholeLabelOnly() {
        assertFalse(ExplorationActionRisk.requiresApproval("Continue with your order."));
        assertFalse(ExplorationActionRisk.requiresApproval("使用当前订单继续"));
        // The exemption holds only when the whole label is the continue-with form; text added
        // after it, or another name in its place, brings approval back.
        assertTrue(ExplorationActionRisk.requiresApproval("Continue with your order and pay"));
        assertTrue(ExplorationActionRisk.requiresApproval("Continue with Google"));
    }
}
