/*
 * Builds a vertical settings row with a title, an optional description and a control that a
 * subclass supplies by layout id, which is inflated into a container below the text. The
 * constructor first reads the title and description from XML attributes into fields. It then
 * inflates the shared row layout, binds its views, inflates the subclass layout and copies the
 * fields into the views. The setters can run before or after the views exist: they always store
 * the value and only touch a view once it is bound.
 */
package ee.britebex.android.ui.settingitem;

import theme.Themeable;
import theme.ThemeableLinearLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ee.britebex.android.dustlandsudoku.R;

import ee.britebex.android.view.text.TextView;

public abstract class SettingItem extends ThemeableLinearLayout {

    /**
     * Order matters here: readAttributes runs while the views are still null, so it only fills the
     * fields that refreshViews later shows.
     */
    public SettingItem(final Context context, final AttributeSet attrs, final int style) {
        super(context, attrs, style);
        readAttributes(attrs);
        initViews();
    }

    private void registerThemeables() {
        setThemeables(new Themeable[] {titleView, descriptionView});
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) { return; }
        TypedArray array = getContext().getTheme().obtainStyledAttributes(
            attrs,
            R.styleable.SettingItem,
            0, 0
        );
        String titleAttr = array.getString(R.styleable.SettingItem_title);
        // A missing attribute keeps the current value, which is an empty title by default.
        setTitle(titleAttr == null ? title : titleAttr);
        String descriptionAttr = array.getString(R.styleable.SettingItem_description);
        setDescription(descriptionAttr == null ? description : descriptionAttr);
        array.recycle();
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        instrumentContainer = findViewById(R.id.instrument_container);
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.setting_item, this, true);
        bindViews();
        // This is called from the base constructor, so a subclass implementation must not depend
        // on its own instance fields, because they are not assigned yet.
        int layoutId = getInstrumentLayoutId();
        inflater.inflate(layoutId, instrumentContainer, true);
        registerThemeables();
        refreshViews();
    }

    private void refreshViews() {
        setOrientation(LinearLayout.VERTICAL);
        titleView.setText(title);
        // Without a description the description view is hidden
        if (description == null) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
        }
    }

    public final String getDescription() {
        return description;
    }

    public abstract int getInstrumentLayoutId();

    public final String getTitle() {
        return title;
    }

    public final void setDescription(final String value) {
        description = value;
        if (descriptionView != null) {
            descriptionView.setText(value);
            // A null value hides the view, and any other value, including an empty string, shows
            // it again.
            descriptionView.setVisibility(value == null ? View.GONE : View.VISIBLE);
        }
    }

    public final void setTitle(final String value) {
        title = value;
        if (titleView != null) {
            titleView.setText(value);
        }
    }

    public static final class Companion { private Companion() {}}

    public static final Companion companion = new Companion();
    private static final String TAG = SettingItem.class.getSimpleName();

    private TextView titleView;
    private TextView descriptionView;
    private FrameLayout instrumentContainer;

    private String title = "";
    /**
     * This is null by default, which keeps the description view hidden until a description is set.
     */
    private String description;

}
