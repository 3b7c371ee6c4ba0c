/*
 * Tests the data layer through the content provider: saved games kept per difficulty, the puzzle
 * pool refilled by DataSync in the background, and the leaderboard list for each assist filter.
 * The provider is registered again before each test, and each test reaches storage only through
 * the application context.
 */
package ee.britebex.android.dustlandsudoku.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.leaderboard.Assists;
import app.leaderboard.LeaderboardRepository;
import app.leaderboard.ScoreEntry;
import app.savedgame.SavedGame;
import app.savedgame.SavedGameStore;
import app.stats.SudokuStats;
import app.sudoku.candidate.Board;
import app.sudoku.candidate.PenCell;
import app.sudoku.engine.Difficulty;
import app.sudoku.engine.SudokuGenerator;
import app.sync.DataSync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLayerTest {
    /**
     * NONE is left out because the pool refill is checked only for these five levels.
     */
    private static final List<Difficulty> LEVELS = Arrays.asList(Difficulty.VERY_EASY, Difficulty.EASY,
            Difficulty.MEDIUM, Difficulty.HARD, Difficulty.VERY_HARD);
    private Context context;

    @Before
    public void setUp() {
        // The authority must match the one the stores use, or their reads and writes would reach
        // no provider.
        Robolectric.setupContentProvider(DataProvider.class, "ee.britebex.android.dustlandsudoku");
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void savedGameIsKeptPerDifficultyUntilDeleted() {
        Board easy = SudokuGenerator.generatePuzzle(Difficulty.EASY);
        int empty = 0;
        while (!(easy.getCell(empty) instanceof PenCell)) empty++;
        ((PenCell) easy.getCell(empty)).setValue(3);
        Board medium = SudokuGenerator.generatePuzzle(Difficulty.MEDIUM);
        // Saves are done in the order medium, easy, easy. The second easy save must replace the
        // first; it must not add a second game.
        SavedGameStore.save(context, new SavedGame(medium, 5_000L));
        SavedGameStore.save(context, new SavedGame(easy, 1_000L));
        SavedGameStore.save(context, new SavedGame(easy, 61_000L));

        SavedGame loaded = SavedGameStore.load(context, Difficulty.EASY);
        assertEquals(easy.toString(), loaded.getSudoku().toString());
        // 61_000 shows that the later easy save won.
        assertEquals(61_000L, loaded.startTime());
        assertEquals(medium.toString(), SavedGameStore.load(context, Difficulty.MEDIUM).getSudoku().toString());
        // A difficulty that was never saved gives null, not an empty game.
        assertNull(SavedGameStore.load(context, Difficulty.HARD));

        SavedGameStore.delete(context, Difficulty.EASY);
        assertNull(SavedGameStore.load(context, Difficulty.EASY));
        // Deleting the easy game leaves the medium game as it was.
        assertEquals(5_000L, SavedGameStore.load(context, Difficulty.MEDIUM).startTime());
    }

    @Test
    public void refillFillsEachDifficultyOnceAndTakeRemovesOne() throws Exception {
        DataSync.sync(context);
        DataSync.sync(context);   // a second call while the refill runs starts nothing
        // Waits at most 300 seconds of wall time for all five levels together, not per level.
        long deadline = System.currentTimeMillis() + 300_000;
        for (Difficulty level : LEVELS) {
            // Polls every 100 ms until the level holds three puzzles or the time runs out. If the
            // time runs out, the assertions below fail.
            while (SudokuStats.getSolvedCount(level, context) < 3 && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
        }
        // Copies the thread set first, since it can change while the loop joins threads.
        for (Thread thread : new ArrayList<>(Thread.getAllStackTraces().keySet())) {
            // Joins the refill thread for up to 60 s, so no write lands after the counts are
            // checked.
            if (thread.getName().equals("sudoku-pool-refill")) thread.join(60_000);
        }
        for (Difficulty level : LEVELS) {
            // Exactly three per level shows that the second sync() added no second batch.
            assertEquals(level.name(), 3, SudokuStats.getSolvedCount(level, context));
            assertEquals(level, SudokuStats.takeSudoku(level, context).getDifficulty());
            // takeSudoku hands back a puzzle of the asked level and lowers that level's count from
            // 3 to 2.
            assertEquals(level.name(), 2, SudokuStats.getSolvedCount(level, context));
        }
    }

    @Test
    public void leaderboardKeepsTheTenFastestOfEachFilter() {
        // Twelve durations, 10 to 120 in steps of 10, in mixed order. Only the ten fastest, 10 to
        // 100, should stay.
        long[] durations = {70, 20, 110, 40, 90, 10, 120, 60, 30, 100, 80, 50};
        int fastestId = -1;
        for (long duration : durations) {
            // As the game screen submits it: pencil removal (1) and highlight (2) on.
            ScoreEntry entry = new ScoreEntry(Difficulty.EASY, 1_700_000_000_000L + duration, duration);
            entry.setAssist1(true);
            entry.setAssist2(true);
            int id = LeaderboardRepository.INSTANCE.submit(entry, context);
            if (duration == 10) fastestId = id;
        }
        // These two entries have no assists or another level, so they must not appear under the
        // EASY filter with assists.
        LeaderboardRepository.INSTANCE.submit(new ScoreEntry(Difficulty.EASY, 1L, 5L), context);
        LeaderboardRepository.INSTANCE.submit(new ScoreEntry(Difficulty.HARD, 1L, 5L), context);
        // Filter order: highlight, remaining count, pencil removal, validation.
        Assists filter = new Assists(Difficulty.EASY, true, false, true, false);

        List<ScoreEntry> top = LeaderboardRepository.INSTANCE.invalidate(filter, context);
        assertEquals(10, top.size());
        // The list is sorted fastest first: entry i has duration 10 * (i + 1), from 10 up to 100.
        for (int i = 0; i < 10; i++) assertEquals(10L * (i + 1), top.get(i).getDuration());
        assertEquals(fastestId, top.get(0).getId());
        // 1_700_000_000_010 is the base plus 10, so the first entry is the 10 ms submission.
        assertEquals(1_700_000_000_010L, top.get(0).getDate());

        LeaderboardRepository.INSTANCE.delete(top.get(0).getId(), context);
        List<ScoreEntry> after = LeaderboardRepository.INSTANCE.loadEntries(filter, context);
        // The two slowest were deleted when the list was read, so nine are left.
        assertEquals(9, after.size());
        // With 10 deleted, 20 comes first.
        assertEquals(20L, after.get(0).getDuration());
        // Only the unassisted EASY entry from above matches this filter.
        assertEquals(1, LeaderboardRepository.INSTANCE.loadEntries(
                new Assists(Difficulty.EASY, false, false, false, false), context).size());
        // No entry was submitted for MEDIUM, so its list is empty.
        assertTrue(LeaderboardRepository.INSTANCE.loadEntries(
                new Assists(Difficulty.MEDIUM, false, false, false, false), context).isEmpty());
    }
}
