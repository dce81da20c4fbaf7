/*
 * Empty base type that the SDK's model classes extend.
 */
package ir.zallenex.sdk_services.models.base;

public class MaptexEntity {
}
