/*
 * Declares the approval grants that the library's caller hands in and each native exploration job
 * keeps. Nothing in this library reads a member of it, so it declares none.
 */
package soltenix.exploration.session;

/** The caller's approval grants, kept by each exploration job. */
public interface ExplorationGrants {
}
