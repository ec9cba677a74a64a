// Stand-in for the consent SDK's general banner style settings.
package c7;

/** General style of a banner; the stand-in reads only whether the user may close it without an answer. */
public final class o_2 {
    final boolean cancelable;

    public o_2(Object textColor, Object layerBackgroundColor, Object layerBackgroundSecondaryColor, Object linkColor,
               Object tabColor, Object bordersColor, Object toggleStyle, Object font, Object logo, Object links,
               boolean cancelable, Object overlayColor, Object cornerRadius) {
        this.cancelable = cancelable;
    }
}
