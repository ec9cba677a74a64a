// Stand-in for the consent SDK's consent type.
package e8;

/** Whether a consent was given explicitly by the user or implied. */
public enum p1_2 {
    EXPLICIT,
    IMPLICIT
}
