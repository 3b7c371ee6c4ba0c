/*
 * Draws the logo anew on every pass. onDraw recomputes the centred square and both paint colours
 * from the current theme, so setTheme only has to store the theme and invalidate. The two paints
 * and the rectangle are fields reused across draws.
 */
package ee.britebex.android.dustlandsudoku.view.logo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import theme.Theme;
import theme.Themeable;

/**
 * The menu's logo: a rounded square in the theme's accent colour holding a 3x3 grid of the
 * background colour. Tapping and holding it are handled by the menu.
 */
public class LogoView extends View implements Themeable {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Theme theme = new Theme();

    public LogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid.setStyle(Paint.Style.STROKE);
        setClickable(true);
        setLongClickable(true);
    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The side is the shorter view dimension, and the square is centred along the longer one.
        // For example, a 300x200 view gives side 200, left 50 and top 0.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        rect.set(left, top, left + size, top + size);
        fill.setColor(theme.getAccentColor());
        canvas.drawRoundRect(rect, size / 8f, size / 8f, fill);
        grid.setColor(theme.getBackgroundColor());
        grid.setStrokeWidth(size / 30f);
        // i = 1 and 2 give lines at one and two thirds of the side; the outer edge comes only from
        // the rounded fill.
        for (int i = 1; i < 3; i++) {
            float offset = size * i / 3f;
            canvas.drawLine(left + offset, top, left + offset, top + size, grid);
            canvas.drawLine(left, top + offset, left + size, top + offset, grid);
        }
    }
}
