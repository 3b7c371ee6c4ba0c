/*
 * Builds a prompt of up to four sliders for width, height, vertical position and horizontal
 * position. The sliders start from the values in a LayoutBelleMexArgs, and every slider change
 * goes straight to that args' LayoutSettingsListener. onViewCreated wires everything in a fixed
 * order: it looks up views, tints the saved icon, hooks and seeds the sliders, hides disallowed
 * rows, binds the buttons and registers themeable views. Grabbing any knob fades the prompt
 * background until the knob is released. Apply fades the settings out and the saved confirmation
 * in, hands the four final slider values to onApply, and dismisses 300 ms later.
 */
package app.bellemex;

import theme.Theme;
import theme.Themeable;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import prompt.PromptArgs;
import prompt.ScrollPrompt;

import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.view.button.ThemeableButton;
import ee.britebex.android.view.slider.Slider;
import ee.britebex.android.view.text.TextView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Lambda;

/**
 * Prompt for adjusting the layout.
 * Shows four sliders: width, height, vertical position, and horizontal position.
 * When the user applies changes, shows a saved confirmation and then dismisses itself.
 */
public final class LayoutBelleMex extends ScrollPrompt {

    /**
     * Receives live slider values while the prompt is open, the four final values on apply, and a
     * call when the prompt is dismissed.
     */
    public static interface LayoutSettingsListener {
        // Called when the width slider value changes
        void onWidthChanged(float widthMultiplier);
        
        // Called when the height slider value changes
        void onHeightChanged(float heightMultiplier);
        
        // Called when the vertical position slider value changes
        void onPositionChanged(float position);
        
        // Called when the horizontal position slider value changes
        void onHorizontalPositionChanged(float position);
        
        // Called when user applies changes
        void onApply(float widthMultiplier, float heightMultiplier, float position, float horizontalPosition);
        
        // Called when the prompt is dismissed
        void onDismissed();
    }

    /**
     * Supplies the starting slider values and the four allow flags that updateVisibility reads.
     */
    private final LayoutBelleMexArgs promptArgs;
    /**
     * Read from promptArgs once at construction. The slider callbacks, the reset button, apply and
     * onDismiss all report to this same object.
     */
    private final LayoutSettingsListener listener;
    
    private final int layoutId = R.layout.layout_settings_prompt;

    /**
     * Holds the sliders and the cancel and apply buttons. Apply fades it out, and updateVisibility
     * hides it when no slider is allowed.
     */
    private View settingsContent;
    private TextView widthText;
    private Slider widthSlider;
    private TextView heightText;
    private Slider heightSlider;
    private TextView positionText;
    private Slider positionSlider;
    private TextView horizontalPositionText;
    private Slider horizontalPositionSlider;
    private ThemeableButton resetHorizontalButton;
    private ThemeableButton cancelButton;
    private ThemeableButton applyButton;
    
    // Saved confirmation views
    private View savedContent;
    private ImageView savedIcon;
    
    // Fail message views
    private View failContent;
    private TextView failText;
    private ThemeableButton okayButton;

    /**
     * The listener is pulled out of promptArgs here, before any view exists, so the callbacks
     * built in setupSliders can capture it directly.
     */
    public LayoutBelleMex(PromptArgs args, LayoutBelleMexArgs promptArgs, Theme theme) {
        super(args, theme);
        this.promptArgs = promptArgs;
        this.listener = promptArgs.getListener();
    }

    @Override
    protected int getLayoutResId() {
        return layoutId;
    }

    /**
     * findViews must run first because every later step dereferences the view fields. Sliders get
     * their callbacks before setValue seeds them, so any change event a slider emits from setValue
     * already reaches the listener.
     */
    @Override
    protected void onViewCreated() {
        findViews();
        tintSavedIcon();
        setupSliders();
        updateVisibility();
        setupClickListeners();
        bindThemeables();
    }

    /**
     * Runs the base dismissal before notifying the listener.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        listener.onDismissed();
    }

    /**
     * Passes the texts, sliders and buttons to the base class for theming. savedIcon is not in
     * this array and is tinted by tintSavedIcon instead.
     */
    private void bindThemeables() {
        registerThemeables(new Themeable[] {widthText, widthSlider, heightText, heightSlider, positionText, positionSlider,
                horizontalPositionText, horizontalPositionSlider, resetHorizontalButton,
                cancelButton, applyButton, failText, okayButton});
    }

    private void findViews() {
        settingsContent = findViewById(R.id.layout_settings_prompt_settings);
        widthText = (TextView) findViewById(R.id.width_text);
        widthSlider = (Slider) findViewById(R.id.width_slider);
        heightText = (TextView) findViewById(R.id.height_text);
        heightSlider = (Slider) findViewById(R.id.height_slider);
        positionText = (TextView) findViewById(R.id.position_text);
        positionSlider = (Slider) findViewById(R.id.position_slider);
        horizontalPositionText = (TextView) findViewById(R.id.horizontal_position_text);
        horizontalPositionSlider = (Slider) findViewById(R.id.horizontal_position_slider);
        resetHorizontalButton = (ThemeableButton) findViewById(R.id.reset_horizontal_position_button);
        cancelButton = (ThemeableButton) findViewById(R.id.cancel_button);
        applyButton = (ThemeableButton) findViewById(R.id.apply_button);
        
        savedContent = findViewById(R.id.layout_settings_prompt_saved);
        savedIcon = (ImageView) findViewById(R.id.layout_settings_saved_icon);
        
        failContent = findViewById(R.id.layout_settings_prompt_not_available);
        failText = (TextView) findViewById(R.id.layout_settings_fail_text);
        okayButton = (ThemeableButton) findViewById(R.id.okay_button);
    }
    
    /**
     * MULTIPLY keeps the icon's shape while shading it with the theme's text color. setTheme calls
     * this again so the tint follows later theme changes.
     */
    private void tintSavedIcon() {
        int textColor = getTheme().getTextColor();
        savedIcon.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * All four sliders share the same grab and release handling, so touching any knob dims the
     * background.
     */
    private void setupSliders() {
        for (Slider slider : CollectionsKt.listOf(widthSlider, heightSlider, positionSlider, horizontalPositionSlider)) {
            slider.setOnKnobGrabbed(new KnobGrabbedCallback(this));
            slider.setOnKnobReleased(new KnobReleasedCallback(this));
        }

        // Each value callback forwards the slider's value as a float to the matching listener
        // method, so the listener sees changes while the user drags, not only on apply.
        widthSlider.setOnValueChanged(new WidthChangedCallback(listener));
        heightSlider.setOnValueChanged(new HeightChangedCallback(listener));
        positionSlider.setOnValueChanged(new PositionChangedCallback(listener));
        horizontalPositionSlider.setOnValueChanged(new HorizontalPositionChangedCallback(listener));

        // Initialize sliders to the initial values
        widthSlider.setValue(promptArgs.getWidth());
        heightSlider.setValue(promptArgs.getHeight());
        positionSlider.setValue(promptArgs.getPosition());
        horizontalPositionSlider.setValue(promptArgs.getHorizontalPosition());
    }
    
    /**
     * Each disallowed setting loses its label and slider, and horizontal position also loses its
     * reset button. hasAnyAllowed turns true as soon as one setting is allowed. Example: flags
     * false, false, false, false leave it false, so the fail message replaces the settings. Flags
     * false, true, false, false keep the settings shown with only the height row.
     */
    private void updateVisibility() {
        // Hide individual sliders that aren't allowed
        boolean hasAnyAllowed = false;
        
        if (!promptArgs.isWidthAllowed()) {
            widthText.setVisibility(View.GONE);
            widthSlider.setVisibility(View.GONE);
        } else {
            hasAnyAllowed = true;
        }
        if (!promptArgs.isHeightAllowed()) {
            heightText.setVisibility(View.GONE);
            heightSlider.setVisibility(View.GONE);
        } else {
            hasAnyAllowed = true;
        }
        if (!promptArgs.isPositionAllowed()) {
            positionText.setVisibility(View.GONE);
            positionSlider.setVisibility(View.GONE);
        } else {
            hasAnyAllowed = true;
        }
        if (!promptArgs.isHorizontalPositionAllowed()) {
            horizontalPositionText.setVisibility(View.GONE);
            horizontalPositionSlider.setVisibility(View.GONE);
            resetHorizontalButton.setVisibility(View.GONE);
        } else {
            hasAnyAllowed = true;
        }
        
        // If ALL sliders are hidden, show fail message
        if (!hasAnyAllowed) {
            failContent.setVisibility(View.VISIBLE);
            settingsContent.setVisibility(View.GONE);
        }
    }

    private void setupClickListeners() {
        // Recenters horizontal position at 0.5 and also notifies the listener directly with the
        // same 0.5.
        resetHorizontalButton.setOnClickListener(view -> {
            horizontalPositionSlider.setValue(0.5f);
            listener.onHorizontalPositionChanged(0.5f);
        });

        // Nothing reaches onApply until both fade animations have finished (see ApplyAction).
        applyButton.setOnClickListener(view -> {
            hideSettingsThen(new ApplyAction(this));
        });

        // Only dismisses, so the listener has seen the live slider changes but gets no onApply
        // call.
        cancelButton.setOnClickListener(view -> {
            // Cancel without applying
            dismiss();
        });
        
        okayButton.setOnClickListener(view -> {
            // User tapped "Okay" on fail message - dismiss
            dismiss();
        });
    }

    /**
     * getPromptBackground may return null, in which case no fade happens. Otherwise the background
     * animates to 0.4 alpha and becomes translucent while a knob is held.
     */
    private void onKnobGrabbed() {
        View view = getPromptBackground();
        if (view != null) {
            view.animate().alpha(0.4f).start();
        }
    }

    /**
     * Restores full opacity; it pairs with onKnobGrabbed through the callbacks set in
     * setupSliders.
     */
    private void onKnobReleased() {
        View view = getPromptBackground();
        if (view != null) {
            view.animate().alpha(1.0f).start();
        }
    }
    
    /**
     * Chains two animations. The settings fade to 0, and only at that fade's end does
     * showSavedThen start; onEnd then runs once the confirmation is fully shown.
     */
    private void hideSettingsThen(final Function0<?> onEnd) {
        settingsContent.animate()
            .alpha(0.0f)
            .withEndAction(() -> showSavedThen(onEnd));
    }
    
    private void showSavedThen(final Function0<?> onEnd) {
        // Alpha is reset to 0 before the view becomes visible, so it fades in rather than
        // appearing at full opacity first.
        savedContent.setAlpha(0.0f);
        savedContent.setVisibility(View.VISIBLE);
        
        savedContent.animate()
            .alpha(1.0f)
            .withEndAction(() -> onEnd.invoke());
    }

    /**
     * Delegates unchanged to the base class; tintSavedIcon reads the text color through it.
     */
    @Override
    public Theme getTheme() {
        return super.getTheme();
    }
    
    /**
     * Override theme setter to also tint the saved icon when theme changes.
     */
    @Override
    public void setTheme(Theme value) {
        // The base setter runs first so that tintSavedIcon reads the new theme's text color.
        super.setTheme(value);
        tintSavedIcon();
    }
    
    /**
     * Bound, no-argument reference to onKnobGrabbed on the given prompt. invoke returns Unit to
     * satisfy Function0.
     */
    private static final class KnobGrabbedCallback extends FunctionReferenceImpl implements Function0 {
        KnobGrabbedCallback(Object receiver) {
            super(0, receiver, LayoutBelleMex.class, "onKnobGrabbed", "onKnobGrabbed()V", 0);
        }

        @Override
        public Object invoke() {
            notifyKnobGrabbed();
            return Unit.INSTANCE;
        }

        public final void notifyKnobGrabbed() {
            ((LayoutBelleMex) receiver).onKnobGrabbed();
        }
    }
    
    /**
     * Same shape as KnobGrabbedCallback, routed to onKnobReleased.
     */
    private static final class KnobReleasedCallback extends FunctionReferenceImpl implements Function0 {
        KnobReleasedCallback(Object receiver) {
            super(0, receiver, LayoutBelleMex.class, "onKnobReleased", "onKnobReleased()V", 0);
        }

        @Override
        public Object invoke() {
            notifyKnobReleased();
            return Unit.INSTANCE;
        }

        public final void notifyKnobReleased() {
            ((LayoutBelleMex) receiver).onKnobReleased();
        }
    }
    
    /**
     * Bound one-argument reference to the listener's onWidthChanged. invoke unboxes the slider
     * value through Number.floatValue, so any numeric box is accepted, and returns Unit.
     */
    private static final class WidthChangedCallback extends FunctionReferenceImpl implements Function1 {
        WidthChangedCallback(Object receiver) {
            super(1, receiver, LayoutSettingsListener.class, "onWidthChanged", "onWidthChanged(F)V", 0);
        }

        @Override
        public Object invoke(Object value) {
            notifyWidthChanged(((Number) value).floatValue());
            return Unit.INSTANCE;
        }

        public final void notifyWidthChanged(float value) {
            ((LayoutSettingsListener) receiver).onWidthChanged(value);
        }
    }
    
    /**
     * Same shape as WidthChangedCallback, forwarding to onHeightChanged.
     */
    private static final class HeightChangedCallback extends FunctionReferenceImpl implements Function1 {
        HeightChangedCallback(Object receiver) {
            super(1, receiver, LayoutSettingsListener.class, "onHeightChanged", "onHeightChanged(F)V", 0);
        }

        @Override
        public Object invoke(Object value) {
            notifyHeightChanged(((Number) value).floatValue());
            return Unit.INSTANCE;
        }

        public final void notifyHeightChanged(float value) {
            ((LayoutSettingsListener) receiver).onHeightChanged(value);
        }
    }
    
    /**
     * Same shape as WidthChangedCallback, forwarding to onPositionChanged.
     */
    private static final class PositionChangedCallback extends FunctionReferenceImpl implements Function1 {
        PositionChangedCallback(Object receiver) {
            super(1, receiver, LayoutSettingsListener.class, "onPositionChanged", "onPositionChanged(F)V", 0);
        }

        @Override
        public Object invoke(Object value) {
            notifyPositionChanged(((Number) value).floatValue());
            return Unit.INSTANCE;
        }

        public final void notifyPositionChanged(float value) {
            ((LayoutSettingsListener) receiver).onPositionChanged(value);
        }
    }
    
    /**
     * Same shape as WidthChangedCallback, forwarding to onHorizontalPositionChanged.
     */
    private static final class HorizontalPositionChangedCallback extends FunctionReferenceImpl implements Function1 {
        HorizontalPositionChangedCallback(Object receiver) {
            super(1, receiver, LayoutSettingsListener.class, "onHorizontalPositionChanged", "onHorizontalPositionChanged(F)V", 0);
        }

        @Override
        public Object invoke(Object value) {
            notifyHorizontalPositionChanged(((Number) value).floatValue());
            return Unit.INSTANCE;
        }

        public final void notifyHorizontalPositionChanged(float value) {
            ((LayoutSettingsListener) receiver).onHorizontalPositionChanged(value);
        }
    }
    
    /**
     * Runs as the end action of the saved-confirmation fade-in, and holds the prompt to reach its
     * listener and sliders.
     */
    private static final class ApplyAction extends Lambda implements Function0 {
        final LayoutBelleMex prompt;
        
        ApplyAction(LayoutBelleMex prompt) {
            super(0);
            this.prompt = prompt;
        }
        
        @Override
        public Object invoke() {
            applySettings();
            return Unit.INSTANCE;
        }
        
        /**
         * Reads the sliders when the animation ends, not when apply was tapped. It then posts the
         * dismissal 300 ms later on the Handler's looper, which for the no-argument constructor is
         * the current thread's.
         */
        public final void applySettings() {
            prompt.listener.onApply(
                prompt.widthSlider.getValue(),
                prompt.heightSlider.getValue(),
                prompt.positionSlider.getValue(),
                prompt.horizontalPositionSlider.getValue()
            );
            new Handler().postDelayed(() -> dismissPrompt(prompt), 300L);
        }
        
        private static void dismissPrompt(LayoutBelleMex prompt) {
            prompt.dismiss();
        }
    }
}
