package garlator.versionedaaparcelablesssaaa;

/**
 * Declares no methods, so implementing it adds no behavior.
 */
public interface VersionedParcelable {
}
