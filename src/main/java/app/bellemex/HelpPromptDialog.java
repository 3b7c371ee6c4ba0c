package app.bellemex;

import theme.Theme;
import theme.Themeable;

import android.view.View;

import screen.BaseScreen;

import prompt.PromptArgs;
import prompt.ScrollPrompt;

import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.view.button.ThemeableButton;
import ee.britebex.android.view.drawable.ThemeableDrawable;
import ee.britebex.android.view.text.TextView;

import h9.l_2;

import java.util.Arrays;

/**
 * Help prompt with hint, mismatches, validate, auto-notes and close buttons. Every button runs its
 * callback first and then dismisses the prompt.
 */
public final class HelpPromptDialog extends ScrollPrompt {
    private final g9.a_2 onAutoNotesClicked;
    private final g9.a_2 onCancel;
    private final g9.a_2 onHintClicked;
    private final g9.a_2 onMismatchesClicked;
    private final g9.a_2 onValidateClicked;
    private ThemeableButton autoNotesButton;
    private ThemeableButton closeButton;
    private ThemeableButton hintButton;
    private final Integer hintCount;
    private final boolean hintEnabled;
    private final int layoutRes;
    private TextView messageView;
    private ThemeableButton mismatchesButton;
    private ThemeableDrawable promptIcon;
    private ThemeableButton validateButton;

    /**
     * Every callback must be non-null. hintCount may be null, and then the hint button keeps the
     * text from its layout.
     */
    public HelpPromptDialog(PromptArgs args, Theme theme, boolean hintEnabled, Integer hintCount, g9.a_2 onHintClicked, g9.a_2 onMismatchesClicked, g9.a_2 onValidateClicked, g9.a_2 onAutoNotesClicked, g9.a_2 onCancel) {
        super(args, theme);
        l_2.e(args, "args");
        l_2.e(theme, "theme");
        l_2.e(onHintClicked, "onHintClicked");
        l_2.e(onMismatchesClicked, "onMismatchesClicked");
        l_2.e(onValidateClicked, "onValidateClicked");
        l_2.e(onAutoNotesClicked, "onAutoNotesClicked");
        l_2.e(onCancel, "onCancel");
        this.hintEnabled = hintEnabled;
        this.hintCount = hintCount;
        this.onHintClicked = onHintClicked;
        this.onMismatchesClicked = onMismatchesClicked;
        this.onValidateClicked = onValidateClicked;
        this.onAutoNotesClicked = onAutoNotesClicked;
        this.onCancel = onCancel;
        // The layout must contain every id that findViews looks up, with matching view types, or
        // the casts there fail.
        this.layoutRes = R.layout.help_prompt;
    }

    /**
     * Registers all seven views for theming, so it must run after findViews has filled the fields.
     */
    private final void collectThemeableViews() {
        ThemeableDrawable themeableDrawable = this.promptIcon;
        ThemeableButton themeableButton = null;
        if (themeableDrawable == null) {
            l_2.p("promptIcon");
            themeableDrawable = null;
        }
        TextView textView = this.messageView;
        if (textView == null) {
            l_2.p("messageView");
            textView = null;
        }
        ThemeableButton themeableButton2 = this.hintButton;
        if (themeableButton2 == null) {
            l_2.p("hintButton");
            themeableButton2 = null;
        }
        ThemeableButton themeableButton3 = this.mismatchesButton;
        if (themeableButton3 == null) {
            l_2.p("mismatchesButton");
            themeableButton3 = null;
        }
        Themeable themeable = this.validateButton;
        if (themeable == null) {
            l_2.p("validateButton");
            themeable = null;
        }
        Themeable themeable2 = this.autoNotesButton;
        if (themeable2 == null) {
            l_2.p("autoNotesButton");
            themeable2 = null;
        }
        ThemeableButton themeableButton4 = this.closeButton;
        if (themeableButton4 == null) {
            l_2.p("closeButton");
        } else {
            themeableButton = themeableButton4;
        }
        addThemeableViews(themeableDrawable, textView, themeableButton2, themeableButton3, themeable, themeable2, themeableButton);
    }

    private final void findViews() {
        this.promptIcon = (ThemeableDrawable) findViewById(R.id.help_icon);
        this.messageView = (TextView) findViewById(R.id.help_message);
        this.hintButton = (ThemeableButton) findViewById(R.id.hint_button);
        this.mismatchesButton = (ThemeableButton) findViewById(R.id.mismatches_button);
        this.validateButton = (ThemeableButton) findViewById(R.id.validate_button);
        this.autoNotesButton = (ThemeableButton) findViewById(R.id.auto_notes_button);
        this.closeButton = (ThemeableButton) findViewById(R.id.close_button);
    }

    private final void updateHintButtonText() {
        Integer num = this.hintCount;
        if (num != null) {
            int iIntValue = num.intValue();
            // A positive count shows the number, so 3 gives "3". Zero or a negative count shows
            // the R.string.ad text instead.
            String string = iIntValue > 0 ? String.valueOf(iIntValue) : getString(R.string.ad);
            // The pattern must take exactly one argument, the label built above.
            String string2 = getString(R.string.hint_with_detail_pattern);
            h9.x_2 stringCompanion = h9.x_2.a;
            String str = String.format(string2, Arrays.copyOf(new Object[]{string}, 1));
            l_2.d(str, "format(format, *args)");
            ThemeableButton themeableButton = this.hintButton;
            if (themeableButton == null) {
                l_2.p("hintButton");
                themeableButton = null;
            }
            themeableButton.setText(str);
        }
    }

    private final void bindListeners() {
        // Sets the hint label before the lock state and the listeners.
        updateHintButtonText();
        ThemeableButton themeableButton = this.hintButton;
        if (themeableButton == null) {
            l_2.p("hintButton");
            themeableButton = null;
        }
        // Only the lock state reflects hintEnabled. The click handler below does not check it.
        themeableButton.setLocked(!this.hintEnabled);
        ThemeableButton themeableButton2 = this.hintButton;
        if (themeableButton2 == null) {
            l_2.p("hintButton");
            themeableButton2 = null;
        }
        themeableButton2.setOnClickListener(view -> bindListeners$lambda$0(this, view));
        ThemeableButton themeableButton3 = this.mismatchesButton;
        if (themeableButton3 == null) {
            l_2.p("mismatchesButton");
            themeableButton3 = null;
        }
        themeableButton3.setOnClickListener(view -> bindListeners$lambda$1(this, view));
        ThemeableButton themeableButton4 = this.validateButton;
        if (themeableButton4 == null) {
            l_2.p("validateButton");
            themeableButton4 = null;
        }
        themeableButton4.setOnClickListener(view -> bindListeners$lambda$2(this, view));
        ThemeableButton themeableButton5 = this.autoNotesButton;
        if (themeableButton5 == null) {
            l_2.p("autoNotesButton");
            themeableButton5 = null;
        }
        themeableButton5.setOnClickListener(view -> bindListeners$lambda$3(this, view));
        ThemeableButton themeableButton6 = this.closeButton;
        if (themeableButton6 == null) {
            l_2.p("closeButton");
            themeableButton6 = null;
        }
        themeableButton6.setOnClickListener(view -> bindListeners$lambda$4(this, view));
    }

    private static final void bindListeners$lambda$0(HelpPromptDialog this$0, View view) {
        l_2.e(this$0, "this$0");
        this$0.onHintClicked.b();
        // The callback runs before the dismiss, so it still sees the prompt as open.
        BaseScreen.dismiss$default(this$0, null, 0, 3, null);
    }

    private static final void bindListeners$lambda$1(HelpPromptDialog this$0, View view) {
        l_2.e(this$0, "this$0");
        this$0.onMismatchesClicked.b();
        BaseScreen.dismiss$default(this$0, null, 0, 3, null);
    }

    private static final void bindListeners$lambda$2(HelpPromptDialog this$0, View view) {
        l_2.e(this$0, "this$0");
        this$0.onValidateClicked.b();
        BaseScreen.dismiss$default(this$0, null, 0, 3, null);
    }

    private static final void bindListeners$lambda$3(HelpPromptDialog this$0, View view) {
        l_2.e(this$0, "this$0");
        this$0.onAutoNotesClicked.b();
        BaseScreen.dismiss$default(this$0, null, 0, 3, null);
    }

    private static final void bindListeners$lambda$4(HelpPromptDialog this$0, View view) {
        l_2.e(this$0, "this$0");
        this$0.onCancel.b();
        BaseScreen.dismiss$default(this$0, null, 0, 3, null);
    }

    @Override
    protected void onDismissed() {
        // onCancel is reached both from here and from the close button's handler.
        this.onCancel.b();
    }

    @Override
    protected void setUpContent() {
        // Views must be found first, because both later steps read the fields that findViews sets.
        findViews();
        bindListeners();
        collectThemeableViews();
    }

    @Override
    protected int getLayoutResId() {
        return this.layoutRes;
    }
}
