package app.mainmenu

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import app.ads.screen.AdScreenArgs
import app.ads.screen.BaseAdScreen
import app.ads.timing.AdType
import app.core.AdCommands
import app.core.AnalyticsListener
import app.core.NavigationListener
import app.core.PromptListener
import app.core.UiListener
import app.leaderboard.LeaderboardRepository
import app.leaderboard.ScoreEntry
import app.sudoku.engine.Difficulty
import billing.SudokuBillingManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.BillingConfig
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.data.DataProvider
import ee.britebex.android.view.ViewTesting.drag
import ee.britebex.android.view.ViewTesting.testTheme
import keystore.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import prompt.ScrollPrompt
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeaderboardScreenTest {

    /** The activity's roles; prompts are shown at once. */
    class Host : Activity(), AnalyticsListener, UiListener, NavigationListener, PromptListener, AdCommands {
        override fun logEvent(eventName: String, bundle: Bundle?) {}
        override fun blockTouches() {}
        override fun unblockTouches() {}
        override fun navigateTo(screen: BaseAdScreen) {}
        override fun navigateToWithAd(screen: BaseAdScreen, onAnimationEnd: (() -> Unit)?) {}
        override fun navigateBack() {}
        override fun showPrompt(prompt: ScrollPrompt) = prompt.show(null)
        override fun onAboutClicked() {}
        override fun showInterstitial(onPassed: () -> Unit, onShown: (() -> Unit)?) {}
        override fun showRewarded(onPassed: () -> Unit, onReward: () -> Unit, onShown: (() -> Unit)?) {}
        override fun showRewardedInterstitial(onPassed: () -> Unit, onReward: () -> Unit, onShown: (() -> Unit)?) {}
        override fun loadAd(type: AdType, onLoaded: (() -> Unit)?) {}
        override fun isAdLoaded(type: AdType) = false
    }

    private val DAY = "14 Nov 2023"
    private lateinit var host: Host
    private lateinit var prompts: FrameLayout
    private lateinit var screen: LeaderboardScreen

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        Robolectric.setupContentProvider(DataProvider::class.java, "ee.britebex.android.dustlandsudoku")
        host = Robolectric.buildActivity(Host::class.java).setup().get()
    }

    /** A time played with the assists on, as the settings start. */
    private fun save(difficulty: Difficulty, seconds: Long, validated: Boolean = false) =
        LeaderboardRepository.submit(ScoreEntry(difficulty, 1_699_964_000_000L, seconds * 1000).apply {
            isDigitHighlightEnabled = true; isRemainingDigitCountEnabled = true
            isAutomaticPencilRemovalEnabled = true; isValidationUsed = validated
        }, host)

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun tap(view: View) = drag(view, view.height / 2f, view.width / 2f)

    private fun open() {
        val screens = FrameLayout(host)
        prompts = FrameLayout(host)
        host.setContentView(FrameLayout(host).apply { addView(screens); addView(prompts) })
        val args = AdScreenArgs(screens, prompts, host, host, host, host, host, host,
            SudokuBillingManager(host, BillingConfig.create()), FirebaseRemoteConfig.getInstance())
        screen = LeaderboardScreen(args, testTheme())
        screen.animateIn(null)
        settle()
    }

    private fun list() = screen.findViewById<ListView>(R.id.leaderboard_activity_list_view)

    /** Each shown row as "rank. date | time". */
    private fun rows() = list().let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        .filter { it.visibility == View.VISIBLE }.map {
            it.findViewById<TextView>(R.id.leaderboard_element_date)!!.text.toString() + " | " +
                it.findViewById<TextView>(R.id.leaderboard_element_time)!!.text
        }

    @Test
    fun showsTheSelectedDifficultyFastestFirstAndSwitches() {
        save(Difficulty.VERY_EASY, 45)
        save(Difficulty.VERY_EASY, 30)
        save(Difficulty.EASY, 20)
        open()
        assertEquals(listOf("1. $DAY | 30", "2. $DAY | 45"), rows())

        val selector = screen.findViewById<View>(R.id.leaderboard_difficulty_selector)
        val w = selector.width.toFloat()
        drag(selector, selector.height / 2f, w * 0.8f, w * 0.6f, w * 0.35f, w * 0.15f)
        settle()
        assertEquals(listOf("1. $DAY | 20"), rows())
    }

    @Test
    fun validationFilterShowsOnlyValidatedTimes() {
        save(Difficulty.VERY_EASY, 30)
        save(Difficulty.VERY_EASY, 50, validated = true)
        open()
        screen.findViewById<View>(R.id.validation_indicator_container).performClick()
        settle()
        assertEquals(listOf("1. $DAY | 50"), rows())
    }

    @Test
    fun deleteAfterConfirmRemovesTheEntryAndKeepsTheRest() {
        save(Difficulty.VERY_EASY, 30)
        save(Difficulty.VERY_EASY, 45)
        open()
        tap(list().getChildAt(0).findViewById(R.id.leaderboard_element_delete)!!)
        settle()
        tap(prompts.findViewById(R.id.confirm_positive_button)!!)
        settle()
        assertEquals(listOf("1. $DAY | 45"), rows())
    }

    @Test
    fun noTimesShowsTheEmptyText() {
        open()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.leaderboard_no_times_text).visibility)
        assertEquals(View.GONE, list().visibility)
    }
}
