/*
 * Robolectric tests for the level-selection screen, whose buttons carry the level number as their
 * view id. With no saved data only level 1 opens; saved data in the "levels_findcouples"
 * preferences unlocks levels up to the stored count and shows a level's stored time as text.
 * Tapping a level starts the game with a "Level" extra, and Back starts the menu.
 */
package net.welnoro.findcouples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindCouples_LevelsTest {
	private Activity open() {
		return Robolectric.buildActivity(FindCouples_Levels.class).setup().get();
	}

	/**
	 * Drawable objects from getDrawable and getBackground are distinct, so their GradientDrawable
	 * fill colours are compared instead; any other drawable type fails the cast.
	 */
	private int colour(Drawable drawable) {
		return ((GradientDrawable) drawable).getColor().getDefaultColor();
	}

	@Test
	public void freshInstallOpensOnlyLevelOne() {
		Activity levels = open();
		Button one = (Button) levels.findViewById(1), two = (Button) levels.findViewById(2);
		assertTrue(one.isClickable());
		assertFalse(two.isClickable());
		assertEquals(colour(levels.getDrawable(R.drawable.nivel_1_1)), colour(one.getBackground()));
		assertEquals(colour(levels.getDrawable(R.drawable.nivel_bloq_sombra)), colour(two.getBackground()));
	}

	@Test
	public void savedProgressOpensLevelsShowsBestTimeAndNavigates() {
		// A count of 3 should open buttons 1 to 3 and lock 4, and the time 7 for level 1 should
		// appear as text.
		RuntimeEnvironment.getApplication().getSharedPreferences("levels_findcouples", Context.MODE_PRIVATE)
				.edit().putInt("levels_findcoupless", 3).putInt("1", 7).commit();
		Activity levels = open();
		for (int level = 1; level <= 4; level++)
			assertEquals(level <= 3, levels.findViewById(level).isClickable());
		ViewGroup rl = (ViewGroup) levels.findViewById(R.id.Relative10);
		StringBuilder times = new StringBuilder();
		// Button extends TextView, so buttons are excluded and only plain text views such as the
		// time are collected; "7" is the only text expected.
		for (int i = 0; i < rl.getChildCount(); i++)
			if (rl.getChildAt(i) instanceof TextView && !(rl.getChildAt(i) instanceof Button)) {
				times.append(((TextView) rl.getChildAt(i)).getText());
				// el boton no se eleva por encima del reloj y del tiempo
				assertTrue(levels.findViewById(1).getZ() <= rl.getChildAt(i).getZ());
			}
		assertEquals("7", times.toString());

		levels.findViewById(2).performClick();
		// The click should start the game activity carrying the button's level, here 2.
		Intent game = shadowOf(levels).getNextStartedActivity();
		assertEquals(FindCouples.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("Level", 0));

		levels.onBackPressed();
		assertEquals(FindCouples_menu.class.getName(),
				shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
	}
}
