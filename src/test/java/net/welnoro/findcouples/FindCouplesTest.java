/*
 * Robolectric tests that drive the game activity through a level passed as the "Level" extra. The
 * idle helper advances the paused main looper's clock so the game's delayed tasks run, and the
 * pair helpers read the game's placing and covers grids to click matching cards. The tests check
 * board size, how cards turn and match, saving of progress on a win, losing on timeout, that
 * leaving stops every timer, and where the banner sits.
 */
package net.welnoro.findcouples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FindCouplesTest {
	/**
	 * Returns the controller rather than the activity so a test can drive later lifecycle steps
	 * such as destroy; setup runs create, start and resume.
	 */
	private ActivityController<FindCouples> launch(int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindCouples.class);
		return Robolectric.buildActivity(FindCouples.class, intent.putExtra("Level", level)).setup();
	}

	private FindCouples start(int level) {
		return launch(level).get();
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("levels_findcouples", Context.MODE_PRIVATE);
	}

	/**
	 * Runs every task posted to the main looper that falls due within the given span of fake time,
	 * so a 300 ms flip-back or a countdown fires without real waiting.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// las dos tapas que esconden el valor dado
	private ImageButton[] pair(FindCouples game, int value) {
		// Board ids map to row id/4 and column id%4 because rows are four wide, so id 9 is row 2,
		// column 1; a value placed only once leaves found[1] null, which the first test checks.
		ImageButton[] found = new ImageButton[2];
		int n = 0;
		for (int id = 0; id < game.cards; id++)
			if (game.placing[id / 4][id % 4] == value)
				found[n++] = game.covers[id / 4][id % 4];
		return found;
	}

	/**
	 * Clicks both covers of value 0, then of value 1 and so on, so every turn is a match and no
	 * flip-back delay is needed.
	 */
	private void findAll(FindCouples game) {
		for (int value = 0; value < game.cards / 2; value++)
			for (ImageButton cover : pair(game, value))
				cover.performClick();
	}

	/**
	 * idle(0) first runs tasks posted for now, such as a click handler's startActivity; each call
	 * consumes one started intent, and a missing "Level" extra reads as 0.
	 */
	private String started(FindCouples game) {
		idle(0);
		Intent next = shadowOf(game).getNextStartedActivity();
		return next.getComponent().getShortClassName() + ":" + next.getIntExtra("Level", 0);
	}

	@Test
	public void boardHoldsEachValueTwiceAndTurnsCards() {
		// Level 1 has one row of four covers and level 12 has five rows, twenty covers.
		assertEquals(4, start(1).covers.length * 4);
		FindCouples game = start(12);
		assertEquals(20, game.covers.length * 4);
		for (int value = 0; value < game.cards / 2; value++)
			assertTrue(pair(game, value)[1] != null);
		// Value 0 is matched, then covers of values 1 and 2 are opened as a mismatch.
		ImageButton[] same = pair(game, 0), first = pair(game, 1), second = pair(game, 2);
		same[0].performClick();
		same[1].performClick();
		first[0].performClick();
		second[0].performClick();
		// While the mismatched pair waits its 300 ms, the game ignores a further click, so this
		// cover stays shown.
		second[1].performClick(); // antes de los 300 ms no hace nada
		assertEquals(View.VISIBLE, second[1].getVisibility());
		assertEquals(View.INVISIBLE, first[0].getVisibility());
		// After the wait the matched pair stays hidden and both mismatched covers come back.
		idle(300);
		assertEquals(View.INVISIBLE, same[0].getVisibility());
		assertEquals(View.INVISIBLE, same[1].getVisibility());
		assertEquals(View.VISIBLE, first[0].getVisibility());
		assertEquals(View.VISIBLE, second[0].getVisibility());
	}

	@Test
	public void winSavesProgressAndBestTimeThenOffersNextLevel() {
		// Seeds five unlocked levels and a stored time of 9 for level 1, to check the win keeps
		// the count at 5 instead of lowering it and replaces 9 with 4.
		prefs().edit().putInt("levels_findcoupless", 5).putInt("1", 9).commit();
		FindCouples game = start(1);
		idle(3000);
		findAll(game);
		assertEquals(5, prefs().getInt("levels_findcoupless", 0));
		assertEquals(4, prefs().getInt("1", 0));
		// The result dialog appears one second after the last match.
		idle(1000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("LEVEL COMPLETE", shadowOf(dialog).getTitle());
		assertEquals("Next level >> 2", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(".FindCouples:2", started(game));
		// The same dialog's buttons are tried in turn: positive opens level 2, negative opens the
		// level list with no extra.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(".FindCouples_Levels:0", started(game));

		// Level 12 is the last, so the win raises the unlocked count to 13 and the dialog hides
		// its next-level button.
		game = start(12);
		findAll(game);
		assertEquals(13, prefs().getInt("levels_findcoupless", 0));
		assertEquals(1, prefs().getInt("12", 0));
		idle(1000);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You have completed every level!", shadowOf(dialog).getMessage());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void clockRunningOutLosesAndOffersRetry() {
		FindCouples game = start(2);
		// After six seconds level 2's clock has run out and the covers stop taking clicks; the
		// lost dialog follows a second later.
		idle(6000);
		for (ImageButton cover : game.covers[0])
			assertFalse(cover.isClickable());
		idle(1000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("YOU HAVE LOST", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(".FindCouples:2", started(game));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(".FindCouples_Levels:0", started(game));
	}

	@Test
	public void backOrDestroyStopsEveryTimer() {
		FindCouples game = start(1);
		game.onBackPressed();
		assertEquals(".FindCouples_Levels:0", started(game));
		// Idling long after leaving must show no dialog, since the game's timers should no longer
		// run.
		idle(15000);
		game = start(1);
		findAll(game);
		game.onBackPressed(); // antes del dialogo de nivel completado
		idle(1000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Destroying straight after setup must also cancel the countdown, so no lost dialog ever
		// appears.
		launch(1).destroy();
		idle(15000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void bannerSitsBelowTheBoard() {
		FindCouples game = start(12);
		View banner = game.findViewById(R.id.adView);
		assertTrue(banner instanceof AdView);
		// Row index 4 is the last row on level 12; each of its covers must end at or above the
		// banner's top edge.
		for (ImageButton cover : game.covers[4])
			assertTrue(cover.getBottom() <= banner.getTop());
	}
}
