package torrirex.walik.wippo;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The start: stores the bundled assets/db.json under "json" in the "settings" preferences, which
 * is what every screen's loadJSONFromAsset returns.
 */
public class WippoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			InputStream is = getAssets().open("db.json");
			ByteArrayOutputStream json = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) > 0; ) {
				json.write(buffer, 0, n);
			}
			is.close();
			getSharedPreferences("settings", MODE_PRIVATE).edit().putString("json", json.toString("UTF-8")).apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
