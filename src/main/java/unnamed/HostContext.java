package unnamed;

/**
 * What the host hands to the compare tasks; they keep nothing of it.
 */
interface HostContext {
}
