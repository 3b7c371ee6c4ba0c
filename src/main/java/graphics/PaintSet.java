package graphics;

import android.graphics.Paint;

import theme.Theme;

/**
 * The paints the board cells draw with: text paints of one size for values and states, fill paints
 * for the circles behind them, and two blend paints whose colour the cells set on every use.
 */
public class PaintSet {
    private static final int INVALID_COLOR = 0xFFE53935;

    public final Paint baseText;
    public final Paint pencilText;
    public final Paint noteText;
    public final Paint selectedText;
    public final Paint sameDigitText;
    public final Paint invalidText;
    public final Paint selectedHighlight;
    public final Paint sameDigitHighlight;
    public final Paint invalidHighlight;
    public final Paint noteHighlight;
    public final Paint circleBlend;
    public final Paint textBlend;

    /**
     * Player digits in the primary colour, given digits in the text colour (on a fill circle when
     * locked cells are shown), the selected cell and invalid cells in the background colour on an
     * accent or red circle, same digits on the highlight colour.
     */
    public PaintSet(Theme theme, float textSize) {
        baseText = text(theme.getPrimaryColor(), textSize);
        pencilText = text(theme.getTextColor(), textSize);
        noteText = text(theme.getTextColor(), textSize);
        selectedText = text(theme.getBackgroundColor(), textSize);
        sameDigitText = text(theme.getTextColor(), textSize);
        invalidText = text(theme.getBackgroundColor(), textSize);
        selectedHighlight = fill(theme.getAccentColor());
        sameDigitHighlight = fill(theme.getHighlightColor());
        invalidHighlight = fill(INVALID_COLOR);
        noteHighlight = fill(theme.getFillColor());
        circleBlend = fill(theme.getAccentColor());
        textBlend = text(theme.getTextColor(), textSize);
    }

    private static Paint text(int color, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        return paint;
    }

    private static Paint fill(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }
}
