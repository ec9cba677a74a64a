// Stand-in for the consent SDK's user interaction with a banner.
package c7;

/** How the user closed a consent banner. */
public enum z0_2 {
    ACCEPT_ALL,
    DENY_ALL,
    GRANULAR,
    NO_INTERACTION
}
