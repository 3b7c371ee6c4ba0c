/*
 * Shows the allowed themes' names as swipe labels and, while the slider moves, reports to a
 * listener a theme blended between the two themes nearest the slider. At construction the view
 * registers itself as its own position listener and loads the themes. Slider positions are mapped
 * to themes through the base class's midpoints. refreshThemes reloads the list and keeps the
 * previously selected theme by its id.
 */
package ee.britebex.android.dustlandsudoku.view.themeselector;

import android.content.Context;
import android.util.AttributeSet;

import theme.Theme;
import ee.britebex.android.dustlandsudoku.theme.ThemeUtilsKt;
import ee.britebex.android.dustlandsudoku.view.swipeselector.SwipeSelectorView;

import java.util.List;

public class ThemeSelectorView extends SwipeSelectorView implements SwipeSelectorView.OnPositionChangedListener {
	private static final String TAG = "ThemeSelectorView";

	public interface OnThemeChangedListener {
		void onThemeChanged(Theme theme);
	}

	private OnThemeChangedListener mThemeChangedListener;
	/**
	 * Kept in the same order as the labels given to setLabels, so a selection index from the base
	 * class indexes this list directly.
	 */
	private List<Theme> mThemes;

	public ThemeSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public void setOnThemeChangedListener(OnThemeChangedListener listener) {
		mThemeChangedListener = listener;
	}

	@Override
	public void onPositionChanged(float position) {
		// Positions outside the minimum and maximum scroll range produce no theme event.
		if (isOutOfBounds(position))
			return;

		onThemeChanged(calculateTheme(position));
	}

	public Theme getSelectedTheme() {
		return mThemes.get(getSelection());
	}

	public void refreshThemes() {
		Theme updated;
		// Captured before reloading, because after a reload the same selection index may point at
		// a different theme.
		Theme current = getSelectedTheme();
		getThemesAndSetLabels();
		updated = getSelectedTheme();

		// If the reload shifted the list, the old theme is selected again by id; if it is gone,
		// findThemeIndex falls back to index 0.
		if (current.getId() != updated.getId())
			setSelection(findThemeIndex(current.getId()));
	}

	private int findThemeIndex(int themeId) {
		for (int i = 0; i < mThemes.size(); i++)
			if (mThemes.get(i).getId() == themeId)
				return i;

		// if not found, just default to the first theme
		return 0;
	}

	private void getThemesAndSetLabels() {
		mThemes = ThemeUtilsKt.getAllowedThemes(getContext());

		setLabels(getThemeLabels(mThemes));
	}

	private void init() {
		// make sure the event listeners are OK
		mThemeChangedListener = null;
		setOnPositionChangedListener(this);

		// load the allowed themes and use their names as labels
		getThemesAndSetLabels();
	}

	private String[] getThemeLabels(List<Theme> themes) {
		String[] labels = new String[themes.size()];

		for (int i = 0; i < themes.size(); i++)
			labels[i] = themes.get(i).getName();

		return labels;
	}

	private void onThemeChanged(Theme theme) {
		if (null != mThemeChangedListener)
			mThemeChangedListener.onThemeChanged(theme);
	}
	
	private boolean isOutOfBounds(float sliderPosition) {
		return (sliderPosition < getMinimumScrollPosition() ||
				sliderPosition > getMaximumScrollPosition());
	}

	private Theme calculateTheme(float sliderPosition) {
		int closestToPosition = getSelection(sliderPosition);

		// A negative distance means the slider is past the closest midpoint, toward the next
		// theme; a positive one means it is toward the previous theme.
		float slidingDistance =	getMidPoints()[closestToPosition] - sliderPosition;
		
		int neighbourTheme;
		// At either end of the list, or exactly on a midpoint, the closest theme is returned
		// without blending.
		if (slidingDistance < 0 && closestToPosition != mThemes.size() - 1) {
			neighbourTheme = closestToPosition + 1;
		} else if (slidingDistance > 0 && closestToPosition != 0) {
			neighbourTheme = closestToPosition - 1;
		} else {
			return mThemes.get(closestToPosition);
		}

		// The merge fraction is the distance divided by the midpoint spacing; for example, 30
		// units past a midpoint with a spacing of 100 calls merge with 0.3.
		return mThemes.get(closestToPosition).merge(mThemes
				.get(neighbourTheme), Math.abs(slidingDistance)
				/ getMidPointDistance());
	}
}
