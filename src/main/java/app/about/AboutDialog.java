package app.about;

import android.view.View;

import ee.britebex.android.dustlandsudoku.R;

import prompt.PromptArgs;
import prompt.ScrollPrompt;

import ee.britebex.android.view.button.ThemeableButton;
import ee.britebex.android.view.link.LinkView;
import ee.britebex.android.view.text.TextView;

import java.util.Arrays;
import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

import theme.Theme;
import theme.Themeable;

import app.util.AdTimingUtils;
import app.util.AnalyticsKt;

public final class AboutDialog extends ScrollPrompt {
    /**
     * Each view field stays null until findViews assigns it from the inflated layout.
     */
    private TextView copyrightText;
    private ThemeableButton developerButton;
    private ThemeableButton closeButton;
    private TextView versionText;
    private LinkView privacyPolicyLink;
    /**
     * Inserted by bindVersion as the only argument of the version_format string.
     */
    private final String versionName;
    /**
     * Fixed to dialog_about in the constructor and handed to the prompt through getLayoutResId.
     */
    private final int layoutResId;

    public AboutDialog(String versionName, PromptArgs args, Theme theme) {
        super(args, theme);
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(theme, "theme");
        this.versionName = versionName;
        this.layoutResId = R.layout.dialog_about;
    }

    /**
     * Gathers all five views into one array in a fixed order and hands it to registerThemeables so
     * the theme is applied to each of them; a view not yet found raises an exception instead of
     * putting a null into the array.
     */
    private final void applyThemeToViews() {
        Themeable[] themeables = new Themeable[5];
        TextView textView = this.versionText;
        ThemeableButton button = null;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("versionText");
            textView = null;
        }
        themeables[0] = textView;
        LinkView linkView = this.privacyPolicyLink;
        if (linkView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("privacyPolicyLink");
            linkView = null;
        }
        themeables[1] = linkView;
        TextView textView2 = this.copyrightText;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("copyrightText");
            textView2 = null;
        }
        themeables[2] = textView2;
        ThemeableButton themeableButton = this.developerButton;
        if (themeableButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("developerButton");
            themeableButton = null;
        }
        themeables[3] = themeableButton;
        ThemeableButton themeableButton2 = this.closeButton;
        if (themeableButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("closeButton");
        } else {
            button = themeableButton2;
        }
        themeables[4] = button;
        registerThemeables(themeables);
    }

    /**
     * Looks up each view by id in the inflated layout and casts it; an id absent from the layout
     * leaves the field null, which later steps turn into an exception, and a view of another class
     * fails the cast.
     */
    private final void findViews() {
        this.versionText = (TextView) findViewById(R.id.version_text);
        this.privacyPolicyLink = (LinkView) findViewById(R.id.privacy_policy_link);
        this.copyrightText = (TextView) findViewById(R.id.copyright_text);
        this.developerButton = (ThemeableButton) findViewById(R.id.developer_button);
        this.closeButton = (ThemeableButton) findViewById(R.id.close_button);
    }

    /**
     * Opens the developer page in the current activity, then logs the more_games_clicked event.
     */
    private final void openDeveloperPage() {
        AdTimingUtils.openUrl(getActivity(), "https://play.google.com/store/apps/developer?id=Example+Studio");
        logEvent("more_games_clicked");
    }

    /**
     * Opens the privacy policy page and logs the click with info as the place it came from.
     */
    private final void openPrivacyPolicy() {
        AdTimingUtils.openUrl(getActivity(), "https://studio.example/privacy");
        AnalyticsKt.logPrivacyPolicyClick(this, "info");
    }

    /**
     * Binds one lambda per clickable view; each forwards to a static handler that receives this
     * dialog explicitly.
     */
    private final void setClickListeners() {
        LinkView linkView = this.privacyPolicyLink;
        if (linkView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("privacyPolicyLink");
            linkView = null;
        }
        linkView.setOnClickListener(view -> onPrivacyPolicyClick(AboutDialog.this, view));
        ThemeableButton themeableButton = this.developerButton;
        if (themeableButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("developerButton");
            themeableButton = null;
        }
        themeableButton.setOnClickListener(view -> onDeveloperClick(AboutDialog.this, view));
        ThemeableButton themeableButton2 = this.closeButton;
        if (themeableButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("closeButton");
            themeableButton2 = null;
        }
        themeableButton2.setOnClickListener(view -> onCloseClick(AboutDialog.this, view));
    }

    private static final void onPrivacyPolicyClick(AboutDialog aboutDialog, View view) {
        Intrinsics.checkNotNullParameter(aboutDialog, "this$0");
        aboutDialog.openPrivacyPolicy();
    }

    private static final void onDeveloperClick(AboutDialog aboutDialog, View view) {
        Intrinsics.checkNotNullParameter(aboutDialog, "this$0");
        aboutDialog.openDeveloperPage();
    }

    private static final void onCloseClick(AboutDialog aboutDialog, View view) {
        Intrinsics.checkNotNullParameter(aboutDialog, "this$0");
        // Both optional close arguments keep their defaults.
        aboutDialog.close();
    }

    private final void bindCopyright() {
        String template = getString(R.string.copyright_format);
        // The year is read from the device clock and default time zone when the dialog is set up.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String format = String.format(template, Arrays.copyOf(new Object[]{Integer.valueOf(year)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        TextView textView = this.copyrightText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("copyrightText");
            textView = null;
        }
        textView.setText(format);
    }

    private final void bindContent() {
        bindVersion();
        bindCopyright();
    }

    /**
     * Formats version_format with versionName as its only argument; a template with one %s shows
     * the name exactly as it was passed to the constructor.
     */
    private final void bindVersion() {
        String template = getString(R.string.version_format);
        String format = String.format(template, Arrays.copyOf(new Object[]{this.versionName}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        TextView textView = this.versionText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("versionText");
            textView = null;
        }
        textView.setText(format);
    }

    @Override
    protected int getLayoutResId() {
        return this.layoutResId;
    }

    /**
     * Setup order is find, theme, wire clicks, then bind text; the three later steps all depend on
     * the fields that findViews sets.
     */
    @Override
    protected void onViewCreated() {
        findViews();
        applyThemeToViews();
        setClickListeners();
        bindContent();
    }
}
