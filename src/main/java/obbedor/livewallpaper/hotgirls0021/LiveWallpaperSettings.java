package obbedor.livewallpaper.hotgirls0021;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings screen: the rate at which LiveWallpaper plays its frames. */
public class LiveWallpaperSettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(LiveWallpaper.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.rate_settings);
	}
}
