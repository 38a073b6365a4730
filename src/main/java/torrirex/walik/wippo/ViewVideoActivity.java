/*
 * Plays one bundled video. It takes two positions from the intent, finds that entry in the stored
 * JSON, and starts a VideoView on the raw resource named by the entry's "video" field.
 */
package torrirex.walik.wippo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays video "video_index" of person "people_index" (both decimal strings) from res/raw.
 */
public class ViewVideoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_video);
		Intent intent = getIntent();
		int index = Integer.valueOf(intent.getStringExtra("people_index"));
		int video_index = Integer.valueOf(intent.getStringExtra("video_index"));
		try {
			JSONObject people = new JSONObject(loadJSONFromAsset("db.json")).getJSONArray("peoples").getJSONObject(index);
			String video = people.getJSONObject("media").getJSONArray("video").getJSONObject(video_index).getString("video");
			// The same name that VideoActivity prefixes with "thumb_" for the thumbnail also names
			// the clip in res/raw.
			int resourceId = getResources().getIdentifier(video, "raw", getPackageName());
			VideoView videoView = (VideoView) findViewById(R.id.video_view);
			videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + resourceId));
			videoView.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String loadJSONFromAsset(String f) {
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		return settings.getString("json", "");
	}
}
