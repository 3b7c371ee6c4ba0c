/*
 * Bounds type for the themeable drawable view, adding nothing to BaseBounds.
 */
package ee.britebex.android.view.drawable;

import ee.britebex.android.view.BaseBounds;

public final class DrawableBounds extends BaseBounds {
}
