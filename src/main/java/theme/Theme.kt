/*
 * Immutable colour set for one theme, built from defaults, from a resource array through the
 * Context constructor, or by interpolate during a theme change. The Context constructor reads the
 * array twice: once for the name at index 0 and once for the twelve colours at indexes 1 to 12. It
 * passes both to the private constructor, which spreads the IntArray into the primary one with
 * isInterpolated false. The derived getters and functions forward to the stored colours, so copy
 * and interpolate change them too. As a data class its equals compares every field, while isSameAs
 * compares only the id and the name.
 */
package theme

import android.content.Context
import androidx.annotation.ArrayRes
import app.util.ColorKt

/**
 * The colours of one theme. Views read the colours through the getters, so a new theme applies on
 * their next draw. [isInterpolated] marks the in-between themes of a theme change animation.
 *
 * The other colours are taken from these twelve: tick on a filled bubble = background, icon and
 * border = stroke, button = fill, outline = stroke, edge effect = accent, the prompts' colour and the
 * default animated colour = background, icon fade = inactive.
 */
data class Theme(
    val id: Int = 0,
    val isInterpolated: Boolean = false,
    val name: String? = null,
    val backgroundColor: Int = 0xFFFFFFFF.toInt(),
    val foregroundColor: Int = 0xFF303030.toInt(),
    val textColor: Int = 0xFF202020.toInt(),
    val secondaryColor: Int = 0xFF606060.toInt(),
    val accentColor: Int = 0xFF1E88E5.toInt(),
    val primaryColor: Int = 0xFF1565C0.toInt(),
    val strokeColor: Int = 0xFF404040.toInt(),
    val fillColor: Int = 0xFFE0E0E0.toInt(),
    val pressedColor: Int = 0xFFBDBDBD.toInt(),
    val highlightColor: Int = 0xFFBBDEFB.toInt(),
    val trackColor: Int = 0xFF9E9E9E.toInt(),
    val inactiveColor: Int = 0xFFB0B0B0.toInt()
) {
    /**
     * A theme from a resource array: item 0 is the name, items 1 to 12 the colours in the order of
     * the primary constructor (background first). The id is the array's resource id.
     */
    constructor(context: Context, @ArrayRes arrayId: Int) : this(arrayId, readName(context, arrayId), readColors(context, arrayId))

    /**
     * c must hold at least 12 entries; readColors always makes exactly 12, running from c[0] for
     * background to c[11] for inactive.
     */
    private constructor(id: Int, name: String?, c: IntArray) :
        this(id, false, name, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11])

    /**
     * Several roles share one stored colour, so changing strokeColor changes the icon, border and
     * outline colours together.
     */
    val tickColor: Int get() = backgroundColor
    val iconColor: Int get() = strokeColor
    val borderColor: Int get() = strokeColor
    val buttonColor: Int get() = fillColor
    val outlineColor: Int get() = strokeColor
    val edgeEffectColor: Int get() = accentColor
    val iconFadeColor: Int get() = inactiveColor
    val color: Int get() = backgroundColor

    /**
     * Function forms that return exactly what the matching properties return.
     */
    fun background(): Int = backgroundColor
    fun strokeColor(): Int = strokeColor
    fun iconTint(): Int = iconColor

    /** The same theme as far as choosing goes: same id and name, whatever the colours. */
    fun isSameAs(other: Theme): Boolean = id == other.id && name == other.name

    /** Each colour blended from this theme's (at 0) to [target]'s (at 1); marked interpolated. */
    fun interpolate(target: Theme, fraction: Float): Theme = Theme(
        id, true, name,
        ColorKt.blend(backgroundColor, target.backgroundColor, fraction),
        ColorKt.blend(foregroundColor, target.foregroundColor, fraction),
        ColorKt.blend(textColor, target.textColor, fraction),
        ColorKt.blend(secondaryColor, target.secondaryColor, fraction),
        ColorKt.blend(accentColor, target.accentColor, fraction),
        ColorKt.blend(primaryColor, target.primaryColor, fraction),
        ColorKt.blend(strokeColor, target.strokeColor, fraction),
        ColorKt.blend(fillColor, target.fillColor, fraction),
        ColorKt.blend(pressedColor, target.pressedColor, fraction),
        ColorKt.blend(highlightColor, target.highlightColor, fraction),
        ColorKt.blend(trackColor, target.trackColor, fraction),
        ColorKt.blend(inactiveColor, target.inactiveColor, fraction)
    )

    private companion object {
        fun readName(context: Context, arrayId: Int): String? {
            val array = context.resources.obtainTypedArray(arrayId)
            try {
                // getString gives null for an item with no value, hence the nullable name. The
                // finally block recycles the TypedArray even when reading throws.
                return array.getString(0)
            } finally {
                array.recycle()
            }
        }

        fun readColors(context: Context, arrayId: Int): IntArray {
            val array = context.resources.obtainTypedArray(arrayId)
            try {
                // it + 1 skips the name at index 0, so c[0] comes from item 1. An item with no
                // value reads as the default 0, which is transparent black.
                return IntArray(12) { array.getColor(it + 1, 0) }
            } finally {
                array.recycle()
            }
        }
    }
}
