/*
 * Six route modes as plain constants, with no data or behaviour.
 */
package ir.zallenex.sdk_services;

public enum RouteMode {
    BASIC, EVENODD, TRAFFIC, BOTH, WALK, BICYCLE
}
