/*
 * Tests the wallpaper under Robolectric on a paused main looper: the package registers one
 * wallpaper service with its settings activity and thumbnail, frames run through all six tables in
 * order and wrap, and hiding it or losing its surface halts the ticks without moving the frame.
 * The static helpers start a visible engine, read the shown resource and advance the clock for
 * both test classes.
 */
package obbedor.livewallpaper.hotgirls0021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	/**
	 * Becoming visible draws the first frame and posts the first tick; the engine reads the rate
	 * in its constructor, so a rate must be committed before this call.
	 */
	static LiveWallpaper.PicturesEngine startEngine() {
		LiveWallpaper.PicturesEngine engine = (LiveWallpaper.PicturesEngine) Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		engine.onVisibilityChanged(true);
		return engine;
	}

	static int shown(LiveWallpaper.PicturesEngine engine) {
		return engine.tables[engine.table_index][engine.frame_index];
	}

	/**
	 * Runs every runnable posted to the main looper that falls due within millis, so one call can
	 * advance several frames; tick(0) runs only what is due now.
	 */
	static void tick(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void installedWallpaperPlaysTheFirstTable() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> found = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		assertEquals(LiveWallpaper.class.getName(), found.get(0).serviceInfo.name);
		WallpaperInfo info = new WallpaperInfo(context, found.get(0));
		assertEquals(LiveWallpaperSettings.class.getName(), info.getSettingsActivity());
		assertNotNull(info.loadThumbnail(pm));

		LiveWallpaper.PicturesEngine engine = startEngine();
		Pictures pictures = new Pictures();
		// One frame per 50 ms holds only while the default delay is above 25 ms and at most 50 ms.
		for (int i = 0; i < 3; i++) {
			assertEquals(pictures.drawable_ids[i], shown(engine));
			tick(50);
		}
	}

	@Test
	public void tablesFollowEachOtherEachToItsOwnEndThenWrap() {
		Pictures pictures = new Pictures();
		int[][] order = { pictures.drawable_ids, pictures.drawable_alt_ids, pictures.drawable_set2_ids,
				pictures.drawable_set2_alt_ids, pictures.drawable_set3_ids, pictures.drawable_set3_alt_ids };
		// at 10 frames a second: the surface holder of an engine with no window sleeps out 100 ms between frames
		RuntimeEnvironment.getApplication().getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putString(LiveWallpaper.RATE_KEY, "10").commit();
		// Built after the commit, so frame_delay = 1000 / 10 = 100 ms.
		LiveWallpaper.PicturesEngine engine = startEngine();
		for (int[] table : order) {
			for (int i = 0; i < table.length; i++) {
				assertEquals(table[i], shown(engine));
				tick(100);
			}
		}
		// After the sixth table's last frame, table_index becomes (5 + 1) % 6 = 0 and frame_index
		// 0.
		assertEquals(pictures.drawable_ids[0], shown(engine));
	}

	@Test
	public void hiddenOrSurfaceDestroyedStopsTheTicksAndTheyGoOnFromTheSameFrame() {
		Pictures pictures = new Pictures();
		LiveWallpaper.PicturesEngine engine = startEngine();
		// Two default-rate frames pass, taking the shown frame from index 0 to 2.
		tick(100);
		engine.onVisibilityChanged(false);
		tick(1000);
		assertEquals(pictures.drawable_ids[2], shown(engine));
		// Becoming visible redraws frame 2 at once and posts a fresh tick, so one 50 ms step
		// reaches frame 3.
		engine.onVisibilityChanged(true);
		assertEquals(pictures.drawable_ids[2], shown(engine));
		tick(50);
		assertEquals(pictures.drawable_ids[3], shown(engine));

		// the system re-creates the surface of a wallpaper that stays visible
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onSurfaceDestroyed(holder);
		tick(1000);
		assertEquals(pictures.drawable_ids[3], shown(engine));
		// Visibility stayed true, so onSurfaceChanged redraws and posts the tick again.
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
		tick(50);
		assertEquals(pictures.drawable_ids[4], shown(engine));
	}
}
