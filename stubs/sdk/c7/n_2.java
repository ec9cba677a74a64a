// Stand-in for the consent SDK's layer style settings.
package c7;

/** Style of a banner layer; the stand-in reads only its layout. */
public final class n_2 {
    final u0_2 layout;

    public n_2(u0_2 layout, Object headerImage, Object title, Object message, Object buttonLayout,
               Object backgroundColor, Object cornerRadius, Object overlayColor) {
        this.layout = layout;
    }
}
