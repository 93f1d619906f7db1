/*
 * Checks that the package's launcher intent resolves to the menu activity, that clicking its only
 * content child starts the level list, and that the menu is finishing afterwards.
 */
package net.welnoro.findcouples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindCouples_menuTest {
	@Test
	public void launcherStartsMenuAndPlayOpensLevels() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.welnoro.findcouples");
		assertEquals(FindCouples_menu.class.getName(), launch.getComponent().getClassName());

		Activity menu = Robolectric.buildActivity(FindCouples_menu.class, launch).setup().get();
		ViewGroup content = (ViewGroup) menu.findViewById(android.R.id.content);
		// performClick returns true only when a click listener handled the click, so this also
		// proves the Play button has one.
		assertTrue(content.getChildAt(0).performClick());

		assertEquals(FindCouples_Levels.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}
}
