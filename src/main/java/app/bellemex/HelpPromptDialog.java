/*
 * Shows a scrollable help prompt with five action buttons, each of which runs a callback supplied
 * by the caller and then calls dismiss(). When the base class reports the view created, the view
 * references are looked up, the hint label and listeners are set, and all seven views are passed
 * to registerThemeables. The view fields stay null until findViews runs, so each later step reads
 * them through a check that throws UninitializedPropertyAccessException. A dismissal reported
 * through onDismissed also runs the cancel callback.
 */
package app.bellemex;

import theme.Theme;
import theme.Themeable;

import android.view.View;

import prompt.PromptArgs;
import prompt.ScrollPrompt;

import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.view.button.ThemeableButton;
import ee.britebex.android.view.drawable.ThemeableDrawable;
import ee.britebex.android.view.text.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

/**
 * Constructor arguments are fixed for the prompt's lifetime; only the view references change, and
 * findViews assigns them once.
 */
public final class HelpPromptDialog extends ScrollPrompt {
    /**
     * One callback per button; each click handler runs its callback before calling dismiss().
     */
    private final Function0 onAutoNotesClicked;
    private final Function0 onCancel;
    private final Function0 onHintClicked;
    private final Function0 onMismatchesClicked;
    private final Function0 onValidateClicked;
    private ThemeableButton autoNotesButton;
    private ThemeableButton closeButton;
    private ThemeableButton hintButton;
    /**
     * Null leaves the hint button text as the layout defines it; a count of zero or less shows the
     * R.string.ad label instead of a number.
     */
    private final Integer hintCount;
    /**
     * False puts the hint button in its locked state, but its click listener is still attached.
     */
    private final boolean hintEnabled;
    /**
     * Always R.layout.help_prompt, set in the constructor and returned by getLayoutResId.
     */
    private final int layoutRes;
    private TextView messageView;
    private ThemeableButton mismatchesButton;
    private ThemeableDrawable promptIcon;
    private ThemeableButton validateButton;

    public HelpPromptDialog(PromptArgs args, Theme theme, boolean hintEnabled, Integer hintCount, Function0 onHintClicked, Function0 onMismatchesClicked, Function0 onValidateClicked, Function0 onAutoNotesClicked, Function0 onCancel) {
        super(args, theme);
        // Every non-null argument is checked up front, so a missing callback fails at construction
        // rather than on the first click; hintCount stays nullable.
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(theme, "theme");
        Intrinsics.checkNotNullParameter(onHintClicked, "onHintClicked");
        Intrinsics.checkNotNullParameter(onMismatchesClicked, "onMismatchesClicked");
        Intrinsics.checkNotNullParameter(onValidateClicked, "onValidateClicked");
        Intrinsics.checkNotNullParameter(onAutoNotesClicked, "onAutoNotesClicked");
        Intrinsics.checkNotNullParameter(onCancel, "onCancel");
        this.hintEnabled = hintEnabled;
        this.hintCount = hintCount;
        this.onHintClicked = onHintClicked;
        this.onMismatchesClicked = onMismatchesClicked;
        this.onValidateClicked = onValidateClicked;
        this.onAutoNotesClicked = onAutoNotesClicked;
        this.onCancel = onCancel;
        this.layoutRes = R.layout.help_prompt;
    }

    /**
     * Passes the icon, the message and all five buttons to registerThemeables in one call; it must
     * run after findViews, or the first null field throws.
     */
    private final void collectThemeableViews() {
        ThemeableDrawable themeableDrawable = this.promptIcon;
        ThemeableButton themeableButton = null;
        if (themeableDrawable == null) {
            // The assignment after each throw never runs; it only satisfies definite assignment
            // for the local.
            Intrinsics.throwUninitializedPropertyAccessException("promptIcon");
            themeableDrawable = null;
        }
        TextView textView = this.messageView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageView");
            textView = null;
        }
        ThemeableButton themeableButton2 = this.hintButton;
        if (themeableButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hintButton");
            themeableButton2 = null;
        }
        ThemeableButton themeableButton3 = this.mismatchesButton;
        if (themeableButton3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mismatchesButton");
            themeableButton3 = null;
        }
        Themeable themeable = this.validateButton;
        if (themeable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("validateButton");
            themeable = null;
        }
        Themeable themeable2 = this.autoNotesButton;
        if (themeable2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("autoNotesButton");
            themeable2 = null;
        }
        ThemeableButton themeableButton4 = this.closeButton;
        if (themeableButton4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("closeButton");
        } else {
            themeableButton = themeableButton4;
        }
        registerThemeables(themeableDrawable, textView, themeableButton2, themeableButton3, themeable, themeable2, themeableButton);
    }

    /**
     * Each cast assumes the view type the layout uses for that id; a mismatch throws
     * ClassCastException here rather than later.
     */
    private final void findViews() {
        this.promptIcon = (ThemeableDrawable) findViewById(R.id.help_icon);
        this.messageView = (TextView) findViewById(R.id.help_message);
        this.hintButton = (ThemeableButton) findViewById(R.id.hint_button);
        this.mismatchesButton = (ThemeableButton) findViewById(R.id.mismatches_button);
        this.validateButton = (ThemeableButton) findViewById(R.id.validate_button);
        this.autoNotesButton = (ThemeableButton) findViewById(R.id.auto_notes_button);
        this.closeButton = (ThemeableButton) findViewById(R.id.close_button);
    }

    /**
     * Formats R.string.hint_with_detail_pattern with one label: for hintCount 3 the label is "3",
     * for 0 it is the R.string.ad string.
     */
    private final void updateHintButtonText() {
        Integer count = this.hintCount;
        if (count != null) {
            int hints = count.intValue();
            // Any count that is not positive, negatives included, takes the R.string.ad branch.
            String label = hints > 0 ? String.valueOf(hints) : getString(R.string.ad);
            String pattern = getString(R.string.hint_with_detail_pattern);
            // String.format receives exactly one argument, the label.
            String text = String.format(pattern, Arrays.copyOf(new Object[]{label}, 1));
            Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
            ThemeableButton themeableButton = this.hintButton;
            if (themeableButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hintButton");
                themeableButton = null;
            }
            themeableButton.setText(text);
        }
    }

    /**
     * Sets the hint text first, then the lock state, then one click listener per button; each
     * listener forwards to a static handler that receives this dialog.
     */
    private final void bindListeners() {
        updateHintButtonText();
        ThemeableButton themeableButton = this.hintButton;
        if (themeableButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hintButton");
            themeableButton = null;
        }
        // Negated because the flag means enabled, while the button takes a locked state.
        themeableButton.setLocked(!this.hintEnabled);
        ThemeableButton themeableButton2 = this.hintButton;
        if (themeableButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hintButton");
            themeableButton2 = null;
        }
        themeableButton2.setOnClickListener(view -> onHintButtonClick(this, view));
        ThemeableButton themeableButton3 = this.mismatchesButton;
        if (themeableButton3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mismatchesButton");
            themeableButton3 = null;
        }
        themeableButton3.setOnClickListener(view -> onMismatchesButtonClick(this, view));
        ThemeableButton themeableButton4 = this.validateButton;
        if (themeableButton4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("validateButton");
            themeableButton4 = null;
        }
        themeableButton4.setOnClickListener(view -> onValidateButtonClick(this, view));
        ThemeableButton themeableButton5 = this.autoNotesButton;
        if (themeableButton5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("autoNotesButton");
            themeableButton5 = null;
        }
        themeableButton5.setOnClickListener(view -> onAutoNotesButtonClick(this, view));
        ThemeableButton themeableButton6 = this.closeButton;
        if (themeableButton6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("closeButton");
            themeableButton6 = null;
        }
        themeableButton6.setOnClickListener(view -> onCloseButtonClick(this, view));
    }

    /**
     * The view argument is unused; the callback runs before dismiss() is called.
     */
    private static final void onHintButtonClick(HelpPromptDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onHintClicked.invoke();
        this$0.dismiss();
    }

    private static final void onMismatchesButtonClick(HelpPromptDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onMismatchesClicked.invoke();
        this$0.dismiss();
    }

    private static final void onValidateButtonClick(HelpPromptDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onValidateClicked.invoke();
        this$0.dismiss();
    }

    private static final void onAutoNotesButtonClick(HelpPromptDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onAutoNotesClicked.invoke();
        this$0.dismiss();
    }

    private static final void onCloseButtonClick(HelpPromptDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onCancel.invoke();
        this$0.dismiss();
    }

    /**
     * Runs onCancel when the base class reports the prompt dismissed.
     */
    @Override
    protected void onDismissed() {
        this.onCancel.invoke();
    }

    /**
     * Order matters: findViews fills the fields that the next two steps read, so moving it later
     * makes them throw.
     */
    @Override
    protected void onViewCreated() {
        findViews();
        bindListeners();
        collectThemeableViews();
    }

    @Override
    protected int getLayoutResId() {
        return this.layoutRes;
    }
}
