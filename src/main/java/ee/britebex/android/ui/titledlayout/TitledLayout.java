/*
 * Frame layout that shows a title above a scroll view and routes later child views into an inner
 * container, so children declared in XML end up under the title. The constructor reads the title
 * and maximum-width attributes, inflates titled_layout and binds its views, then creates a default
 * Theme. On each measure pass, the top and bottom spacers are sized from the available height
 * before the normal measurement. The titled container's maximum width is then reapplied to the
 * constraint layout.
 */
package ee.britebex.android.ui.titledlayout;

import theme.Theme;
import theme.Themeable;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import ee.britebex.android.dustlandsudoku.R;

import app.util.ContextKt;

import ee.britebex.android.view.scrollview.StoppableScrollView;
import ee.britebex.android.view.text.TextView;

public final class TitledLayout extends FrameLayout implements Themeable {

	public TitledLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitledLayout(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		// This runs before inflation, so setTitle only stores the text and updateConstraints
		// returns early. The stored values reach the views after binding and in onMeasure.
		readAttributes(attrs);
		inflateLayout();
		theme = new Theme();
	}

	private void bindViews() {
		scrollView = findViewById(R.id.scroll_view);
		topSpace = findViewById(R.id.top_space);
		bottomSpace = findViewById(R.id.bottom_space);
		titleView = findViewById(R.id.title);
		constraintLayout = findViewById(R.id.titled_constraint_layout);
		titledContainer = findViewById(R.id.titled_container);
		childContainer = findViewById(R.id.child_container);
	}

	private void inflateLayout() {
		Context context = getContext();
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.titled_layout, this, true);
		bindViews();
		titleView.setText(title);
	}

	private void readAttributes(AttributeSet attrs) {
		if(attrs == null) return;
		TypedArray array = getContext().getTheme().obtainStyledAttributes(
				attrs, R.styleable.TitledLayout, 0, 0);
		String titleAttr = array.getString(R.styleable.TitledLayout_title);
		setTitle(titleAttr == null ? title : titleAttr);
		setMaxWidth(array.getDimension(
				R.styleable.TitledLayout_maxWidth,
				ContextKt.dpToPixels(getContext(), 400)));
		array.recycle();
	}

	private void updateConstraints() {
		if (constraintLayout == null) return;
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(constraintLayout);
		// The float width is truncated to whole pixels.
		constraintSet.constrainMaxWidth(R.id.titled_container, (int) maxWidth);
		constraintSet.applyTo(constraintLayout);
	}

	private void setupSpacerHeights(int h) {
		float ratio = 0.25f;
		// Each spacer gets a quarter of the height minus half the title text size. For a height of
		// 1600 and a text size of 48, that is 400 - 24 = 376.
		int spacerHeight = (int) (ratio * h) - (int) (titleView.getTextSize() / 2);
		Companion.setHeight(companion, bottomSpace, spacerHeight);
		Companion.setHeight(companion, topSpace, spacerHeight);
	}

	@Override
	public void addView(final View child, final int id, final ViewGroup.LayoutParams params) {
	    // While titled_layout is being inflated, childContainer is still null, so the layout's own
	    // views go into this frame. Every child added after binding goes into childContainer, with
	    // its position and params passed through.
	    if (childContainer != null) {
            childContainer.addView(child, id, params);
        } else {
	        super.addView(child, id, params);
        }
	}

	public final void scrollToTop() {
		scrollView.smoothScrollTo(0, 0);
	}

	public final float getMaxWidth() { return maxWidth; }

	@Override
	public Theme getTheme() { return theme; }

	public final String getTitle() { return title; }

	@Override
	protected void onMeasure(int w, int h) {
	    // The spacers are resized before super.onMeasure so that this pass measures them at their
	    // new height.
	    setupSpacerHeights(MeasureSpec.getSize(h));
	    super.onMeasure(w, h);
		updateConstraints();
	}

	public final void setMaxWidth(final float width) {
		maxWidth = width;
		updateConstraints();
	}

    public final void setScrollingEnabled(final boolean enabled) {
        scrollView.setScrollingEnabled(enabled);
    }

	@Override
	public void setTheme(Theme value) {
		theme = value;
		titleView.setTheme(value);
		// ScrollView.setEdgeEffectColor exists only from API 29 (Q), so older devices keep the
		// default edge color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			scrollView.setEdgeEffectColor(value.getEdgeEffectColor());
		}
	}

	public final void setTitle(final String text) {
		title = text;
		if (titleView == null) return;
		titleView.setText(text);
	}

	public static final class Companion {
		private Companion() { }
		public static void setHeight(Companion c, View view, int height) {
		    c.applyHeight(view, height);
		}
		private void applyHeight(View view, int height) {
			// The view must already have layout params. Setting them again makes the new height
			// take effect.
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.height = height;
			view.setLayoutParams(layoutParams);
		}
	}

	public static final Companion companion = new Companion();
	private static final String TAG = TitledLayout.class.getSimpleName();

	private StoppableScrollView scrollView;
	private View topSpace;
	private View bottomSpace;
	private TextView titleView;
    private ConstraintLayout constraintLayout;
	private LinearLayout titledContainer;
	private FrameLayout childContainer;

	private float maxWidth;
	private Theme theme;
	private String title = "";

}
