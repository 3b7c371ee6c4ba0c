/*
 * Models one text ad prompt whose shown count and interacted flag persist in a SharedPreferences
 * file, under keys built from the prompt id. shouldShow decides visibility from the
 * AppLifecycleHelper count, the stored interacted flag and an optional showCondition, in that
 * order. Callers record views with incrementShownCount or setShownCount and taps with
 * setInteracted. Each read and write opens the preferences file again through prefs(), so separate
 * TextAdPrompt objects with the same id and file share their state.
 */
package app.ads.timing;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import app.launch.AppLifecycleHelper;

public final class TextAdPrompt {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = TextAdPrompt.class.getSimpleName();

    /**
     * Minimum AppLifecycleHelper count before shouldShow can return true.
     */
    private final int requiredShowCount;

    private final String promptId;

    private final String promptName;

    /**
     * May be null, meaning no extra condition gates the prompt.
     */
    private final Function0 showCondition;

    private final Function0 onTapAction;

    private final Context appContext;

    /**
     * Name of the SharedPreferences file holding this prompt's keys.
     */
    private final String adDataFileKey;


    /**
     * showCondition is not null-checked, unlike the other reference parameters, because null is a
     * valid value.
     */
    public TextAdPrompt(String id, String name, Function0 onTap, Function0 showCondition, int requiredShowCount, Context context, String textAdDataFileKey) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(onTap, "onTap");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(textAdDataFileKey, "textAdDataFileKey");

        this.promptId = id;
        this.promptName = name;
        this.onTapAction = onTap;
        this.showCondition = showCondition;
        this.requiredShowCount = requiredShowCount;

        this.appContext = context;
        this.adDataFileKey = textAdDataFileKey;
    }

    public TextAdPrompt(
            String id,
            String name,
            Function0 onTap,
            Function0 showCondition,
            int requiredShowCount,
            Context context,
            String textAdDataFileKey,
            int defaults,
            DefaultConstructorMarker marker
    ) {
        // Bit 0x8 of defaults turns showCondition into null and bit 0x40 swaps the file for
        // "text_ad_data"; other bits change nothing.
        this(
                id,
                name,
                onTap,
                (defaults & 8) != 0 ? null : showCondition,
                requiredShowCount,
                context,
                (defaults & 0x40) != 0 ? "text_ad_data" : textAdDataFileKey
        );
    }

    private final String interactedKey() {
        String format = "%s_text_ad_interacted";
        Object[] args = new Object[]{this.promptId};
        // For id "promo" this yields "promo_text_ad_interacted"; prompts with the same id share
        // the key.
        String key = String.format(format, Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(key, "format(format, *args)");
        return key;
    }

    private final SharedPreferences prefs() {
        String fileKey = this.adDataFileKey;
        Context context = this.appContext;
        // The file name comes from the constructor, "text_ad_data" when defaulted.
        SharedPreferences prefs = context.getSharedPreferences(fileKey, Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(prefs, "this.context.getSharedPr…ey, Context.MODE_PRIVATE)");
        return prefs;
    }

    private final String shownCountKey() {
        String format = "%s_text_ad_shown_count";
        Object[] args = new Object[]{this.promptId};
        // For id "promo" this yields "promo_text_ad_shown_count".
        String key = String.format(format, Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(key, "format(format, *args)");
        return key;
    }

    public final boolean isInteracted() {
        return this.prefs().getBoolean(this.interactedKey(), false);
    }

    public final String getPromptId() {
        return this.promptId;
    }

    public final String getPromptName() {
        return this.promptName;
    }

    public final Function0 getOnTapAction() {
        return this.onTapAction;
    }

    public final boolean hasBeenShown() {
        // Becomes true after the first incrementShownCount, since a missing key reads as 0.
        return this.getShownCount() > 0;
    }

    public final int getShownCount() {
        return this.prefs().getInt(this.shownCountKey(), 0);
    }

    public final void incrementShownCount() {
        // Reads the stored count and writes it plus one, e.g. 2 becomes 3; with no stored value
        // the first call stores 1.
        this.setShownCount(this.getShownCount() + 1);
    }

    public final boolean shouldShow() {
        boolean show;
        // Checks run in order: too low a lifecycle count or a recorded interaction hides the
        // prompt before showCondition is consulted.
        if (AppLifecycleHelper.getCount(this.appContext) < this.requiredShowCount) {
            show = false;
        } else if (this.isInteracted()) {
            show = false;
        } else {
            Function0 condition = this.showCondition;
            if (condition != null) {
                // The Boolean from showCondition is the final answer; without it the prompt
                // shows.
                show = ((Boolean)condition.invoke()).booleanValue();
                return show;
            }

            show = true;
        }

        return show;
    }

    /**
     * Storing true makes shouldShow return false for this id until false is stored again.
     */
    public final void setInteracted(boolean interacted) {
        SharedPreferences.Editor editor = this.prefs().edit();
        editor.putBoolean(this.interactedKey(), interacted);
        editor.apply();
    }

    public final void setShownCount(int shownCount) {
        SharedPreferences.Editor editor = this.prefs().edit();
        editor.putInt(this.shownCountKey(), shownCount);
        editor.apply();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
