/*
 * Drives the settings screen under Robolectric against a running engine: it checks the rate list's
 * labels, picks its third entry through the dialog and checks that the stored rate reaches the
 * engine's frame timing.
 */
package obbedor.livewallpaper.hotgirls0021;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {
	@Test
	public void choosingFastSpeedsUpTheRunningWallpaper() {
		LiveWallpaper.PicturesEngine engine = LiveWallpaperTest.startEngine();
		LiveWallpaperSettings settings = Robolectric.setupActivity(LiveWallpaperSettings.class);
		ListView list = settings.getListView();
		ListPreference rate = (ListPreference) list.getAdapter().getItem(0);
		assertEquals("Speed", rate.getTitle());
		assertEquals("How fast the pictures change", rate.getSummary());
		assertArrayEquals(new CharSequence[] { "Slow", "Normal", "Fast" }, rate.getEntries());

		// Clicking the row opens the list dialog; tick(0) runs the main-looper work already due,
		// so the dialog exists before it is fetched.
		list.performItemClick(null, 0, 0);
		LiveWallpaperTest.tick(0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(2);
		LiveWallpaperTest.tick(0);
		assertEquals("30", settings.getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString(LiveWallpaper.RATE_KEY, null));

		// The tick posted before the change still carries the old delay, so 50 ms pass first; with
		// "30" the delay is 1000 / 30 = 33 ms, and 330 ms then hold exactly 10 frames.
		LiveWallpaperTest.tick(50);
		int frame = engine.frame_index;
		LiveWallpaperTest.tick(330);
		assertEquals(frame + 10, engine.frame_index);
	}
}
