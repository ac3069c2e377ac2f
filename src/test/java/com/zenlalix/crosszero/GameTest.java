/*
 * Robolectric tests that drive the app as a user would: the launcher intent opens MainActivity,
 * its button opens the single_player board, and taps, touches and looper idling stand in for time
 * passing. A media-player provider records every sound the app asks for. Most tests seed the two
 * cell lists directly, then tap the deciding cell and check the toast, score texts, overlay
 * visibility and that the board is emptied. The device's reply is delayed, so tests idle the main
 * looper before checking it or pressing play again.
 */
package com.zenlalix.crosszero;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Cell n (1 to 9, row by row) is CELLS[n - 1]; for example cell 5 is im_22, the centre.
     */
    private static final int[] CELLS = {R.id.im_11, R.id.im_12, R.id.im_13, R.id.im_21, R.id.im_22,
            R.id.im_23, R.id.im_31, R.id.im_32, R.id.im_33};
    /**
     * The eight winning triples in cell numbers: three rows, three columns, two diagonals.
     */
    private static final int[][] LINES = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {1, 4, 7}, {2, 5, 8},
            {3, 6, 9}, {1, 5, 9}, {3, 5, 7}};

    /**
     * Every data source a MediaPlayer asks about, in order; the sound assertions compare against
     * this list.
     */
    private final List<DataSource> sounds = new ArrayList<>();
    /**
     * Shadows of every player created, so a test can check that each one has reached END.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private single_player game;

    @Before
    public void hearSounds() {
        // Each sound reports a 100 ms length and no preparation delay, so idling the looper 100 ms
        // lets it finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Starts the app as the launcher does, sets the theme switch and opens the board with its button. */
    private void open(boolean dark) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenlalix.crosszero");
        // Checks that the manifest's launcher entry is MainActivity before building it from that
        // intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Set after MainActivity's setup but before the board is built, so the board's setup sees
        // the chosen theme.
        MainActivity.theme.setChecked(dark);
        main.findViewById(R.id.single_player).performClick();
        // Robolectric records the started intent without launching it, so the board is built from
        // it here.
        Intent board = shadowOf(main).getNextStartedActivity();
        assertEquals(single_player.class.getName(), board.getComponent().getClassName());
        game = Robolectric.buildActivity(single_player.class, board).setup().get();
    }

    private void tap(int id) {
        game.findViewById(id).performClick();
    }

    /** Presses as a finger does: down, held for the given time, up. */
    private void touch(int id, long millis) {
        View view = game.findViewById(id);
        long down = SystemClock.uptimeMillis();
        // Both events share the same down time, as one gesture does.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the clock lets a long-press callback run once the hold passes the timeout.
        later(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs whatever the up event posted, such as a click.
        later(0);
    }

    private void later(long millis) {
        // Moves the paused main looper's clock forward and runs every task that has fallen due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return game.findViewById(id).getVisibility();
    }

    private int image(int cell) {
        Drawable drawable = ((ImageView) game.findViewById(CELLS[cell - 1])).getDrawable();
        // 0 stands for an empty cell; otherwise the resource id the image was loaded from.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private DataSource sound(int raw) {
        // Expected source for a raw resource: an android.resource URI ending in its numeric id,
        // compared by equality with the recorded sources.
        return DataSource.toDataSource("android.resource://com.zenlalix.crosszero/" + raw);
    }

    /** Seeds the cell lists, then the user taps the cell that decides. */
    private void play(List<Integer> crosses, List<Integer> zeros, int cell) {
        // The seeded cells get no images; only the game's lists know them, and the tap on the
        // deciding cell triggers the result check.
        game.player1.addAll(crosses);
        game.player2.addAll(zeros);
        tap(CELLS[cell - 1]);
    }

    private void assertBoardCleared() {
        assertTrue(game.player1.isEmpty() && game.player2.isEmpty());
        for (int cell = 1; cell <= 9; cell++) {
            assertEquals(0, image(cell));
            assertTrue(game.findViewById(CELLS[cell - 1]).isEnabled());
        }
    }

    @Test
    public void start() {
        open(false);
        assertEquals("You: 0", text(R.id.text_view_p1));
        assertEquals("Mobile: 0", text(R.id.text_view_p2));
        for (int cell : CELLS) {
            assertTrue(game.findViewById(cell).isEnabled());
        }
    }

    @Test
    public void moveThenDeviceReplies() {
        open(false);
        // The cross appears at once and only sp2 plays; the device has not answered yet.
        tap(R.id.im_22);
        assertEquals(R.drawable.cross, image(5));
        assertFalse(game.findViewById(R.id.im_22).isEnabled());
        assertEquals(asList(sound(R.raw.sp2)), sounds);

        // Idling 150 ms lets the device's delayed move run; it adds one zero and plays sp1.
        later(150);
        int zero = game.player2.get(0);
        assertEquals(R.drawable.zero, image(zero));
        assertFalse(game.findViewById(CELLS[zero - 1]).isEnabled());
        assertEquals(asList(sound(R.raw.sp2), sound(R.raw.sp1)), sounds);
        // After each 100 ms sound has finished, every player must be in END.
        later(100);
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }

        // Touching occupied cells changes neither list and plays no sound.
        touch(R.id.im_22, 0);
        touch(CELLS[zero - 1], 0);
        later(150);
        assertEquals(asList(5), game.player1);
        assertEquals(asList(zero), game.player2);
        assertEquals(2, sounds.size());
    }

    @Test
    public void winsAreToldAndScored() {
        open(false);
        // Crosses on 1 and 2, tap on 3 completes the top row.
        play(asList(1, 2), asList(), 3);
        assertEquals("You Win!", ShadowToast.getTextOfLatestToast());
        assertEquals("You: 1", text(R.id.text_view_p1));
        assertEquals(View.VISIBLE, visibility(R.id.relplay));
        assertTrue(sounds.contains(sound(R.raw.win)));
        assertBoardCleared();

        // The device's pending reply must not put a zero back on the cleared board.
        later(150);
        assertBoardCleared();
        tap(R.id.play_again);
        // Cleared so the last-sound check below sees only this round.
        sounds.clear();
        // The only free cell left to the device is 6, which completes its row 4-5-6.
        play(asList(1, 3, 7), asList(2, 4, 5, 9), 8);
        later(150);
        assertEquals("Mobile win!", ShadowToast.getTextOfLatestToast());
        assertEquals("Mobile: 1", text(R.id.text_view_p2));
        assertEquals(View.VISIBLE, visibility(R.id.relplay));
        assertEquals(sound(R.raw.win), sounds.get(sounds.size() - 1));
        assertBoardCleared();
    }

    @Test
    public void everyLineWinsForEitherSideAndTheUserWinsWhenBothHaveOne() {
        open(false);
        for (int i = 0; i < LINES.length; i++) {
            int[] line = LINES[i];
            // The user wins with this line; the score climbs by one for each line.
            play(asList(line[0], line[1]), asList(), line[2]);
            assertEquals("You: " + (i + 1), text(R.id.text_view_p1));
            later(150);
            tap(R.id.play_again);

            // The tapped cell must lie outside the line: 8 when the line starts at 1, otherwise 1.
            // No line starting with 1 contains 8, and no other line contains 1.
            int outside = line[0] == 1 ? 8 : 1;
            // The zeros already form the line before the tap, and the score is read without
            // idling, so the check after the user's move finds the device's line.
            play(asList(), asList(line[0], line[1], line[2]), outside);
            assertEquals("Mobile: " + (i + 1), text(R.id.text_view_p2));
            later(150);
            tap(R.id.play_again);
        }
        // After the tap crosses hold 1-2-3 and zeros hold 4-5-6; the user's line counts, making 9
        // to 8.
        play(asList(1, 2), asList(4, 5, 6), 3);
        assertEquals("You Win!", ShadowToast.getTextOfLatestToast());
        assertEquals("You: 9", text(R.id.text_view_p1));
        assertEquals("Mobile: 8", text(R.id.text_view_p2));
    }

    @Test
    public void draw() {
        open(false);
        // With 9 the crosses are 1, 3, 4, 8, 9 and the zeros 2, 5, 6, 7: the board is full and no
        // line is complete.
        play(asList(1, 3, 4, 8), asList(2, 5, 6, 7), 9);
        assertEquals("Draw!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.relplay));
        assertBoardCleared();
        assertEquals("You: 0", text(R.id.text_view_p1));
        assertEquals("Mobile: 0", text(R.id.text_view_p2));
    }

    @Test
    public void aLineThatFillsTheBoardIsAWinNotADraw() {
        open(false);
        // Tapping 3 fills the ninth cell and completes 1-2-3; exactly one toast means no draw
        // toast follows the win.
        play(asList(1, 2, 6, 7), asList(4, 5, 8, 9), 3);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("You Win!", ShadowToast.getTextOfLatestToast());
        assertEquals("You: 1", text(R.id.text_view_p1));
    }

    @Test
    public void playAgainKeepsTheScores() {
        open(false);
        play(asList(1, 2), asList(), 3);
        later(150);
        tap(R.id.play_again);
        assertEquals(View.GONE, visibility(R.id.relplay));
        assertBoardCleared();
        assertEquals("You: 1", text(R.id.text_view_p1));
    }

    @Test
    public void bothResetButtonsClearBoardAndScores() {
        open(false);
        // Each pass scores a point first, so each button is shown to zero a non-zero score.
        for (int button : new int[] {R.id.button_reset, R.id.reset}) {
            play(asList(1, 2), asList(), 3);
            later(150);
            tap(button);
            assertEquals(View.GONE, visibility(R.id.relplay));
            assertBoardCleared();
            assertEquals("You: 0", text(R.id.text_view_p1));
            assertEquals("Mobile: 0", text(R.id.text_view_p2));
        }
    }

    @Test
    public void longPressClearsTheBoardOnly() {
        open(false);
        play(asList(1, 2), asList(), 3);
        later(150);
        tap(R.id.play_again);
        tap(R.id.im_22);
        later(150);

        // Held 100 ms past the long-press timeout so the long click fires instead of a plain
        // click; the earlier point stays.
        touch(R.id.button_reset, ViewConfiguration.getLongPressTimeout() + 100);
        assertBoardCleared();
        assertEquals("You: 1", text(R.id.text_view_p1));
    }

    @Test
    public void homeClosesTheBoard() {
        open(false);
        tap(R.id.home);
        assertTrue(game.isFinishing());
    }

    @Test
    public void darkTheme() {
        open(true);
        // Expected colours come from the board's own resources.
        int grey = game.getColor(R.color.colourGrey);
        int black = game.getColor(R.color.colourBlack);
        for (int cell : CELLS) {
            assertEquals(grey, ((ColorDrawable) game.findViewById(cell).getBackground()).getColor());
        }
        assertEquals(black, ((ColorDrawable) game.findViewById(R.id.bg).getBackground()).getColor());
        assertEquals(black, ((ColorDrawable) game.findViewById(R.id.relplay).getBackground()).getColor());
        assertEquals(R.drawable.round_grey,
                shadowOf(game.findViewById(R.id.button_reset).getBackground()).getCreatedFromResId());

        tap(R.id.im_22);
        // In the dark theme both the user's and the device's marks use the dark images.
        assertEquals(R.drawable.dark_cross, image(5));
        later(150);
        assertEquals(R.drawable.dark_zero, image(game.player2.get(0)));
    }

    @Test
    public void rewardedVideoAddsTenPoints() {
        open(false);
        // The layout is shown once a rewarded video has loaded.
        assertEquals(View.VISIBLE, visibility(R.id.ad_layout));
        // Showing the video completes it at once, adding 10 points and hiding the layout.
        tap(R.id.ad_button);
        assertEquals("You: 10", text(R.id.text_view_p1));
        assertEquals(View.GONE, visibility(R.id.ad_layout));

        // The video is used up: a press now only requests the next one.
        tap(R.id.ad_button);
        assertEquals("You: 10", text(R.id.text_view_p1));
        assertEquals(View.GONE, visibility(R.id.ad_layout));
        // Runs the requested load; its callback shows the layout again.
        later(0);
        assertEquals(View.VISIBLE, visibility(R.id.ad_layout));
    }

    @Test
    public void bannerLoadsBelowTheBoard() {
        open(false);
        // The banner is the container's first child; its text reads "Ad" only after its posted
        // load has run.
        AdView banner = (AdView) ((LinearLayout) game.findViewById(R.id.banner_container)).getChildAt(0);
        assertEquals("Ad", banner.getText().toString());
    }

    @Test
    public void resetShowsALoadedInterstitialElseRequestsOne() {
        open(false);
        // Read by reflection because the field is private.
        InterstitialAd interstitial = ReflectionHelpers.getField(game, "interstitialAd");
        assertTrue(interstitial.isAdLoaded());
        // The loaded ad is shown and thereby used up.
        tap(R.id.button_reset);
        later(0);
        assertFalse(interstitial.isAdLoaded());
        // Nothing is loaded now, so the press requests a load, which finishes once the looper is
        // idled.
        tap(R.id.button_reset);
        later(0);
        assertTrue(interstitial.isAdLoaded());
    }
}
