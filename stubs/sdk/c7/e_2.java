// Stand-in for the consent SDK's banner settings.
package c7;

/** Settings of a banner: its general style and its layer style. */
public final class e_2 {
    final o_2 general;
    final n_2 layer;

    public e_2(o_2 general, n_2 layer, Object secondLayerStyle, Object variantName) {
        this.general = general;
        this.layer = layer;
    }
}
