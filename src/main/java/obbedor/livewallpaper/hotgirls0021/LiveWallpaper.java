package obbedor.livewallpaper.hotgirls0021;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: plays Pictures' frame tables one after another, set 1, set 2, set 3 (each
 * its main run, then its alt run), and again from set 1, at the rate chosen in
 * LiveWallpaperSettings.
 */
public class LiveWallpaper extends WallpaperService {
	/** The SharedPreferences that LiveWallpaperSettings writes and the engine reads. */
	public static final String SHARED_PREFS_NAME = "rate_settings";
	/** The key of rate_settings.xml's list: frames per second, as a string. */
	public static final String RATE_KEY = "rate";

	@Override
	public Engine onCreateEngine() {
		return new PicturesEngine();
	}

	class PicturesEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		final Pictures pictures = new Pictures();
		final int[][] tables = new int[][] {
			pictures.drawable_ids, pictures.drawable_alt_ids,
			pictures.drawable_set2_ids, pictures.drawable_set2_alt_ids,
			pictures.drawable_set3_ids, pictures.drawable_set3_alt_ids,
		};
		final Handler handler = new Handler(Looper.getMainLooper());
		final Runnable next_frame = new Runnable() {
			public void run() {
				if (++frame_index == tables[table_index].length) {
					frame_index = 0;
					table_index = (table_index + 1) % tables.length;
				}
				drawFrame();
			}
		};
		final SharedPreferences prefs;
		/** The frame on screen: tables[table_index][frame_index]. */
		int table_index;
		int frame_index;
		long frame_delay;
		/** As the system last reported it; a surface that comes back while visible starts the ticks again. */
		boolean visible;

		PicturesEngine() {
			PreferenceManager.setDefaultValues(LiveWallpaper.this, SHARED_PREFS_NAME, MODE_PRIVATE, R.xml.rate_settings, false);
			prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			prefs.registerOnSharedPreferenceChangeListener(this);
			onSharedPreferenceChanged(prefs, RATE_KEY);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
			frame_delay = 1000 / Integer.parseInt(preferences.getString(RATE_KEY, null));
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				drawFrame();
			} else {
				handler.removeCallbacks(next_frame);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			if (visible) {
				drawFrame();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			handler.removeCallbacks(next_frame);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(next_frame);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		/** Draws the current frame scaled to the whole canvas and sets the next tick. */
		void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), tables[table_index][frame_index]);
				canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
				holder.unlockCanvasAndPost(canvas);
			}
			handler.removeCallbacks(next_frame);
			handler.postDelayed(next_frame, frame_delay);
		}
	}
}
