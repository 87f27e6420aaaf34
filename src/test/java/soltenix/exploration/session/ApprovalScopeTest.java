/*
 * Checks how ApprovalScope normalises origins and builds, compares and serialises scopes for web
 * origins, executable paths with an optional host, and Android packages, and that an unparseable
 * URL is logged once and gives null.
 */
package soltenix.exploration.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ApprovalScopeTest {

    @Test
    void originIsNormalised() {
        // Scheme and host are lowercased, and the default port 443, the path and the query are all
        // dropped.
        assertEquals("https://example.com", ApprovalScope.normalizeOrigin("HTTPS://Example.COM:443/a?b"));
        assertEquals("http://example.com:8080", ApprovalScope.normalizeOrigin("http://example.com:8080"));
        // Only http and https are kept, and a URL that carries user info is refused with null
        // rather than an exception.
        assertNull(ApprovalScope.normalizeOrigin("ftp://example.com"));
        assertNull(ApprovalScope.normalizeOrigin("https://user@example.com"));
        ApprovalScope scope = ApprovalScope.origin("https://Example.com/cart");
        assertEquals(new JSONObject("{\"kind\":\"origin\",\"value\":\"https://example.com\"}").toString(),
                scope.toJson().toString());
        // An origin scope allows typing but not launching.
        assertTrue(scope.kind().supportsAction("type"));
        assertFalse(scope.kind().supportsAction("launch"));
    }

    @Test
    void malformedUrlIsLoggedAndGivesNull() {
        List<String> logged = new ArrayList<>();
        // Captures records from the logger named PageSiteGrants; the handler is removed in finally
        // so later tests do not add to this list.
        Logger logger = Logger.getLogger("PageSiteGrants");
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        logger.addHandler(handler);
        try {
            assertNull(ApprovalScope.origin("https://exa mple.com"));
        } finally {
            logger.removeHandler(handler);
        }
        assertEquals(1, logged.size());
        // The logged line has the class-name-then-message form that FailureDiagnostics.describe
        // produces.
        assertTrue(logged.get(0).startsWith("IllegalArgumentException: "), logged.get(0));
    }

    @Test
    void exeDropsAHostThatNamesTheImage() {
        Path image = Path.of("/opt/apps/Tool.exe");
        // A host that names the image itself, in any case and with or without .exe, is dropped;
        // other hosts are trimmed.
        assertNull(ApprovalScope.exe(image, "TOOL").host());
        assertNull(ApprovalScope.exe(image, "tool.exe").host());
        assertEquals("build-01", ApprovalScope.exe(image, " build-01 ").host());
        // Dropping such a host makes the scope equal to the host-less one, with the same hash.
        assertEquals(ApprovalScope.exe(image), ApprovalScope.exe(image, "tool"));
        assertEquals(ApprovalScope.exe(image).hashCode(), ApprovalScope.exe(image, "tool").hashCode());
        assertNotEquals(ApprovalScope.exe(image), ApprovalScope.exe(image, "build-01"));
        // An image path that is not absolute is refused.
        assertThrows(IllegalArgumentException.class, () -> ApprovalScope.exe(Path.of("apps/Tool.exe")));
    }

    @Test
    void androidPackageNeedsDottedLetterSegments() {
        assertEquals("package", ApprovalScope.androidPackage("com.example.app").toJson().getString("kind"));
        // An empty segment, or a name starting with a digit, is refused.
        assertThrows(IllegalArgumentException.class, () -> ApprovalScope.androidPackage("com..app"));
        assertThrows(IllegalArgumentException.class, () -> ApprovalScope.androidPackage("1app"));
    }

    @Test
    void matchesIgnoresGrantsWithAHost() {
        ApprovalScope withHost = ApprovalScope.exe(Path.of("/opt/apps/Tool.exe"), "build-01");
        JSONObject grant = withHost.grantJson();
        assertTrue(withHost.matchesGrant(grant));
        // The grant form and the plain JSON form are each accepted only by their own method.
        assertFalse(withHost.matches(grant));
        assertTrue(withHost.matches(withHost.toJson()));
        assertFalse(withHost.matchesGrant(withHost.toJson()));
    }
}
