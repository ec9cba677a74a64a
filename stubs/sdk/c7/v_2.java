// Stand-in for the consent SDK's popup position.
package c7;

/** Where a popup banner sits on the screen. */
public enum v_2 {
    CENTER,
    BOTTOM
}
