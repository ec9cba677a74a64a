// Stand-in for the consent SDK's banner layout.
package c7;

import android.view.Gravity;

/** The layout of a banner. */
public abstract class u0_2 {

    /** The window gravity the layout gives the banner. */
    abstract int gravity();

    /** A popup at a position; the two margins are not read by the stand-in. */
    public static final class b_2 extends u0_2 {
        private final v_2 position;

        public b_2(v_2 position, Integer horizontalMargin, Integer verticalMargin) {
            this.position = position;
        }

        @Override
        int gravity() {
            return position == v_2.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER;
        }
    }
}
