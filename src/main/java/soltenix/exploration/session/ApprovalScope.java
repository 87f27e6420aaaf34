/*
 * Holds one approval target: a Web origin, a Windows executable image path, or an Android package
 * name, with an optional host for executables. Factory methods validate and normalise their input,
 * and Kind limits which actions a scope allows. toJson and grantJson give the stored JSON forms.
 * matches and matchesGrant compare a stored object against those forms, and equals and hashCode
 * include the host so two scopes differing only in host stay distinct.
 */
package soltenix.exploration.session;

import soltenix.interfaces.util.FailureDiagnostics;

import java.net.URI;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;

import org.json.JSONObject;

/** Approval context shared by Web, Desktop, and Android exploration. */
public final class ApprovalScope {

    /** The actions each kind of target accepts. */
    public enum Kind {
        /**
         * Each constant fixes its permitted action names at construction; the sets come from
         * Set.of and cannot change.
         */
        ORIGIN(Set.of("click", "type")),
        EXE(Set.of("click", "type", "key", "launch", "activate")),
        PACKAGE(Set.of("tap", "longPress", "swipe", "drag", "text", "key", "launch"));

        private final Set<String> actions;

        private Kind(Set<String> actions) {
            this.actions = actions;
        }

        /**
         * A null action is refused outright, so callers never reach a contains call with null.
         */
        public boolean supportsAction(String action) {
            return action != null && actions.contains(action);
        }
    }

    private final Kind kind;
    private final String value;
    private final String host;

    private ApprovalScope(Kind kind, String value) {
        this(kind, value, null);
    }

    private ApprovalScope(Kind kind, String value, String host) {
        this.kind = kind;
        this.value = value;
        this.host = host;
    }

    public static ApprovalScope origin(String url) {
        String authority = normalizeOrigin(url);
        if (authority == null && url != null && url.matches("https?://[^/?#@\\s]+")) {
            authority = url;
        }
        return authority == null ? null : new ApprovalScope(Kind.ORIGIN, authority);
    }

    public static String normalizeOrigin(String url) {
        if (url == null || url.isBlank()) {
            return null;
        }
        try {
            URI uri = URI.create(url.trim());
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
            if (!scheme.equals("http") && !scheme.equals("https")) {
                return null;
            }
            if (uri.getHost() == null || uri.getRawUserInfo() != null) {
                return null;
            }
            int port = uri.getPort();
            if (("https".equals(scheme) && port == 443) || ("http".equals(scheme) && port == 80)) {
                port = -1;
            }
            String origin = scheme + "://" + uri.getHost().toLowerCase(Locale.ROOT);
            return port < 0 ? origin : origin + ":" + port;
        } catch (RuntimeException malformedUrl) {
            Logger.getLogger("PageSiteGrants").warning(FailureDiagnostics.describe(malformedUrl));
            return null;
        }
    }

    public static ApprovalScope exe(Path image) {
        return exe(image, null);
    }

    /**
     * A relative path is rejected. A null image throws NullPointerException at isAbsolute.
     */
    public static ApprovalScope exe(Path image, String host) {
        if (!image.isAbsolute()) {
            throw new IllegalArgumentException("Approval requires a full executable image path");
        }
        String imageValue = image.normalize().toString();
        String authority = host != null && !host.isBlank() ? host.trim() : null;
        if (authority != null) {
            String imageName = image.getFileName() == null ? "" : image.getFileName().toString();
            String processName = imageName.toLowerCase(Locale.ROOT).endsWith(".exe")
                    ? imageName.substring(0, imageName.length() - 4)
                    : imageName;
            // A host equal to the image file name, or to that name without ".exe", ignoring case,
            // adds nothing and is dropped. For C:\apps\Tool.exe with host "tool", the scope has a
            // null host.
            if (authority.equalsIgnoreCase(processName) || authority.equalsIgnoreCase(imageName)) {
                authority = null;
            }
        }
        return new ApprovalScope(Kind.EXE, imageValue, authority);
    }

    public String host() {
        return host;
    }

    /**
     * Requires dot-separated segments, each starting with a letter, so "com.example.app" passes
     * and "1app" or "a..b" throws.
     */
    public static ApprovalScope androidPackage(String packageName) {
        if (packageName == null
                || !packageName.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)*")) {
            throw new IllegalArgumentException("Approval requires an Android package name");
        }
        return new ApprovalScope(Kind.PACKAGE, packageName);
    }

    public Kind kind() {
        return kind;
    }

    public String value() {
        return value;
    }

    /**
     * The kind is written as its lowercased constant name, for example "package".
     */
    public JSONObject toJson() {
        return new JSONObject()
                .put("kind", kind.name().toLowerCase(Locale.ROOT))
                .put("value", value);
    }

    public JSONObject grantJson() {
        return host == null ? toJson() : toJson().put("host", host);
    }

    /**
     * Compares the full stored grant, host included, using similar rather than string equality.
     */
    public boolean matchesGrant(JSONObject stored) {
        return stored != null && grantJson().similar(stored);
    }

    /** Matches a stored scope that holds exactly the kind and value of this one. */
    public boolean matches(JSONObject stored) {
        // Requiring exactly the keys kind and value means a stored grant that carries a host never
        // matches here, even when kind and value agree.
        return stored != null && stored.keySet().equals(Set.of("kind", "value"))
                && toJson().similar(stored);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ApprovalScope scope)) {
            return false;
        }
        return kind == scope.kind && value.equals(scope.value) && Objects.equals(host, scope.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, value, host);
    }
}
