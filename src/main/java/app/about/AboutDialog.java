package app.about;

import android.view.View;

import app.core.LayoutIds;
import app.core.ResId;
import app.core.StringIds;

import dialog.DialogArgs;
import dialog.DialogScreen;

import ee.britebex.android.view.button.ThemeableButton;
import ee.britebex.android.view.link.LinkView;
import ee.britebex.android.view.text.TextView;

import java.util.Arrays;
import java.util.Calendar;

import runtime.Intrinsics;
import runtime.StringCompanion;

import screen.BaseScreen;

import theme.Theme;
import theme.Themeable;

import app.util.AdTimingUtils;
import app.util.AnalyticsKt;

public final class AboutDialog extends DialogScreen {
    private TextView copyrightText;
    private ThemeableButton developerButton;
    private ThemeableButton closeButton;
    private TextView versionText;
    private LinkView privacyPolicyLink;
    private final String versionName;
    private final int layoutResId;

    public AboutDialog(String versionName, DialogArgs args, Theme theme) {
        super(args, theme);
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(theme, "theme");
        this.versionName = versionName;
        this.layoutResId = LayoutIds.dialog_about;
    }

    /**
     * Requires findViews() to have run. Any unset view throws an uninitialized-property exception
     * before anything is registered.
     */
    private final void applyThemeToViews() {
        // One slot per view found in findViews(). Resize it if a view is added.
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
     * The casts assume the layout ids hold these view types. A mismatch throws ClassCastException
     * here.
     */
    private final void findViews() {
        this.versionText = (TextView) findView(ResId.version_text);
        this.privacyPolicyLink = (LinkView) findView(ResId.privacy_policy_link);
        this.copyrightText = (TextView) findView(ResId.copyright_text);
        this.developerButton = (ThemeableButton) findView(ResId.developer_button);
        this.closeButton = (ThemeableButton) findView(ResId.close_button);
    }

    private final void openDeveloperPage() {
        AdTimingUtils.openUrl(getHostActivity(), "https://play.google.com/store/apps/developer?id=Example+Studio");
        // Logged after the page is opened, with the event bundle left at its default.
        BaseScreen.logEvent$default(this, "more_games_clicked", null, 2, null);
    }

    private final void openPrivacyPolicy() {
        AdTimingUtils.openUrl(getHostActivity(), "https://studio.example/privacy");
        AnalyticsKt.logPrivacyPolicyClick(this, "info");
    }

    /**
     * Same precondition as applyThemeToViews: every view field must already be set.
     */
    private final void setClickListeners() {
        LinkView linkView = this.privacyPolicyLink;
        if (linkView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("privacyPolicyLink");
            linkView = null;
        }
        linkView.setOnClickListener(view -> setClickListeners$lambda$6(AboutDialog.this, view));
        ThemeableButton themeableButton = this.developerButton;
        if (themeableButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("developerButton");
            themeableButton = null;
        }
        themeableButton.setOnClickListener(view -> setClickListeners$lambda$7(AboutDialog.this, view));
        ThemeableButton themeableButton2 = this.closeButton;
        if (themeableButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("closeButton");
            themeableButton2 = null;
        }
        themeableButton2.setOnClickListener(view -> setClickListeners$lambda$8(AboutDialog.this, view));
    }

    private static final void setClickListeners$lambda$6(AboutDialog aboutDialog, View view) {
        Intrinsics.checkNotNullParameter(aboutDialog, "this$0");
        aboutDialog.openPrivacyPolicy();
    }

    private static final void setClickListeners$lambda$7(AboutDialog aboutDialog, View view) {
        Intrinsics.checkNotNullParameter(aboutDialog, "this$0");
        aboutDialog.openDeveloperPage();
    }

    private static final void setClickListeners$lambda$8(AboutDialog aboutDialog, View view) {
        Intrinsics.checkNotNullParameter(aboutDialog, "this$0");
        // Mask 3 leaves both optional close arguments at their defaults.
        BaseScreen.close$default(aboutDialog, null, 0, 3, null);
    }

    private final void bindCopyright() {
        String template = getStringResource(StringIds.copyright_format);
        // Field 1 is Calendar.YEAR, read from the device clock and default time zone when the
        // dialog is set up.
        int year = Calendar.getInstance().get(1);
        StringCompanion stringCompanion = StringCompanion.INSTANCE;
        // The template must take exactly one integer argument, or String.format throws.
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

    private final void bindVersion() {
        String template = getStringResource(StringIds.version_format);
        StringCompanion stringCompanion = StringCompanion.INSTANCE;
        // The template takes one string argument, filled with the versionName given to the
        // constructor.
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

    @Override
    protected void setup() {
        findViews();
        applyThemeToViews();
        setClickListeners();
        bindContent();
    }
}
