/*
 * Checks the screens around the game: the splash timing and music, the menu buttons, a one-time
 * notice about an older installed package, coming soon, credits and the tutorial pager. Two
 * helpers are shared. logged scans the captured log for a substring and is used to see analytics
 * session lines. assertBackToMenu clicks a screen's back button and expects the menu to be
 * restarted with FLAG_ACTIVITY_CLEAR_TOP and the button sound played.
 */
package pro.jazzy.android.phooter2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import pro.jazzy.android.phooter2.Device;
import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;
import pro.jazzy.android.phooter2.other.JzDialog;
import pro.jazzy.android.phooter2.other.JzTutorialTips;

/** The screens around the game: splash, menu, coming soon, credits and tutorial. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Phooter phooter;

	@Before
	public void setUp() {
		Device.prepare();
		phooter = (Phooter) RuntimeEnvironment.getApplication();
	}

	/**
	 * Matches a substring of any captured log entry, so the text only needs to be part of a
	 * message.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * If the click starts nothing, back is null and the test fails with an exception instead of an
	 * assertion message.
	 */
	private static void assertBackToMenu(Activity screen, int backButton) {
		screen.findViewById(backButton).performClick();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(JzMenuActivity.class.getName(), back.getComponent().getClassName());
		// Masks out the one flag, since other flags may be set on the same intent.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(R.raw.button, Device.lastSound());
	}

	@Test
	public void splashStartsTheMusicThenHandsOverToTheMenu() throws Exception {
		// Starting from the package's launch intent also proves that the manifest makes the splash
		// the launcher activity.
		Intent launch = phooter.getPackageManager().getLaunchIntentForPackage(phooter.getPackageName());
		Activity splash = Device.start(JzSplashScreenActivity.class, launch);
		assertEquals(JzSplashScreenActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(logged("session started for UA-00000000-0"));

		// Music must still be off at 1400 ms and playing at 1500 ms, which pins its delayed start
		// between the two; by then no activity has been started yet.
		Device.idle(1400);
		assertFalse(phooter.getSoundManager().isMusicPlaying());
		Device.idle(100);
		assertTrue(phooter.getSoundManager().isMusicPlaying());
		assertEquals(R.raw.music, Device.lastSound());
		assertNull(shadowOf(splash).peekNextStartedActivity());

		// One more second, 2500 ms in all, and the splash finishes and hands over to the menu.
		Device.idle(1000);
		assertTrue(splash.isFinishing());
		assertTrue(Device.next(splash) instanceof JzMenuActivity);
	}

	@Test
	public void menuButtonsOpenTheirScreensAndBackLeaves() {
		JzMenuActivity menu = Device.start(JzMenuActivity.class);
		// buttons and screens are parallel arrays: the button at index i must start the screen at
		// index i and play the button sound.
		int[] buttons = { R.id.main_menu_start_btn, R.id.main_menu_swarm, R.id.main_menu_tutorial_btn, R.id.main_menu_info };
		Class<?>[] screens = { JzCategoryActivity.class, JzComingSoonActivity.class, JzTutorialActivity.class, JzCreditsActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			assertEquals(R.raw.button, Device.lastSound());
		}

		// Gaining window focus starts the music; back then stops it, logs the analytics session
		// stop and finishes the menu.
		menu.onWindowFocusChanged(true);
		assertTrue(phooter.getSoundManager().isMusicPlaying());
		menu.onBackPressed();
		assertFalse(phooter.getSoundManager().isMusicPlaying());
		assertTrue(logged("session stopped"));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void oldVersionNoticeShowsOnceAndOffersRemoval() {
		// With the old package installed, the menu shows a JzDialog whose yes button asks to
		// delete that package and closes the dialog.
		Device.install("pro.jazzy.android.phooter");
		JzMenuActivity menu = Device.start(JzMenuActivity.class);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof JzDialog);
		assertTrue(notice.isShowing());
		notice.findViewById(R.id.quit_dialog_yes_btn).performClick();
		Intent removal = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, removal.getAction());
		assertEquals("package:pro.jazzy.android.phooter", removal.getDataString());
		assertFalse(notice.isShowing());

		// After the reset, a second menu start shows no dialog, so the notice appears only once.
		ShadowDialog.reset();
		Device.start(JzMenuActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void comingSoonShowsItsTextAndImage() {
		JzComingSoonActivity screen = Device.start(JzComingSoonActivity.class);
		TextView text = screen.findViewById(R.id.coming_soon_text);
		assertEquals("Coming soon", text.getText().toString());
		assertNotEquals(Typeface.DEFAULT, text.getTypeface());
		// The image must be three fifths of the screen height, using integer division: an 800 px
		// screen gives 800 * 3 / 5 = 480.
		int screenHeight = screen.getWindowManager().getDefaultDisplay().getHeight();
		assertEquals(screenHeight * 3 / 5, screen.findViewById(R.id.open_feint_phooter).getHeight());
		assertBackToMenu(screen, R.id.open_feint_back_btn);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void creditsShowTheCreditsPage() throws Exception {
		JzCreditsActivity screen = Device.start(JzCreditsActivity.class);
		WebView page = screen.findViewById(R.id.credits_text_view);
		assertEquals("file:///android_asset/html/credits.html", shadowOf(page).getLastLoadedUrl());
		// open throws if the asset is absent, so this proves the loaded page really ships with the
		// app.
		screen.getAssets().open("html/credits.html").close();
		assertBackToMenu(screen, R.id.credits_back_btn);
	}

	@Test
	public void tutorialTurnsItsPagesWithinBoundsWithTipAndDots() {
		JzTutorialActivity screen = Device.start(JzTutorialActivity.class);
		ViewPager pager = screen.findViewById(R.id.phooter_tutorial_switcher);
		TextView tip = screen.findViewById(R.id.phooter_tutorial_tip);
		LinearLayout dots = screen.findViewById(R.id.tutorial_navigation_layout);
		assertEquals(JzTutorialTips.getTip(0)[0], tip.getText().toString());

		// Prev on the first page keeps the pager at page 0.
		screen.findViewById(R.id.tutorial_prev_button).performClick();
		assertEquals(0, pager.getCurrentItem());
		// Seven next clicks would pass page 6, but the pager stops at 5, so the tutorial has six
		// pages, numbered 0 to 5.
		for (int page = 1; page < 8; page++) {
			screen.findViewById(R.id.tutorial_next_button).performClick();
			Device.idle(50);
		}
		assertEquals(5, pager.getCurrentItem());
		screen.findViewById(R.id.tutorial_prev_button).performClick();
		Device.idle(50);
		assertEquals(4, pager.getCurrentItem());
		assertEquals(JzTutorialTips.getTip(4)[0], tip.getText().toString());
		// Dots 0 to 4 are active, up to and including current page 4; dot 5 is inactive.
		for (int dot = 0; dot < 6; dot++) {
			ImageView view = (ImageView) dots.findViewWithTag("dot_" + dot);
			assertEquals(dot <= 4 ? R.drawable.dot_active : R.drawable.dot,
					shadowOf(view.getDrawable()).getCreatedFromResId());
		}
		assertBackToMenu(screen, R.id.tutorial_back_btn);
	}
}
