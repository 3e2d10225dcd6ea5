/*
 * Declares one method that supplies a ConfigData to its callers.
 */
package unnamed;

public interface ConfigSource {
    ConfigData getConfig();
}
