/*
 * Lists every video from the stored JSON as tappable rows and opens a player for the tapped one.
 * onCreate reads the language and then starts a LoadVideos task. That task walks the "peoples"
 * array off the UI thread, decodes each thumbnail there, and hands each row to the UI thread in
 * JSON order. Each row carries the person and video positions, which ViewVideoActivity uses to
 * find the same entry again.
 */
package torrirex.walik.wippo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every person's videos, one row each, added by LoadVideos. A tap plays the video in
 * ViewVideoActivity.
 */
public class VideoActivity extends Activity {
	/**
	 * Key looked up inside each video's "description" object; onCreate replaces this value before
	 * LoadVideos reads it.
	 */
	String lang = "ro";
	LinearLayout video_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		this.lang = this.getLanguage();
		video_list = (LinearLayout) findViewById(R.id.video_list);
		LoadVideos loadVideos = new LoadVideos();
		// LoadVideos is static and reaches the screen only through this field, so the field must
		// be set before execute().
		loadVideos.videoActivity = this;
		loadVideos.execute();
	}

	Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		return SinglePeopleActivity.overlay(bmp1, bmp2);
	}

	/**
	 * A row shaped like people_list_item. The indices travel as strings, as SinglePeopleActivity
	 * sends them.
	 */
	public void addVideoItem(Bitmap image, String name, String description, final int index, final int subIndex, String video, Boolean addBorder) {
		LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.people_list_item, null);
		((ImageView) v.findViewById(R.id.people_list_item_image)).setImageBitmap(image);
		((TextView) v.findViewById(R.id.people_list_item_title)).setText(name);
		((TextView) v.findViewById(R.id.people_list_item_desc)).setText(description);
		// The cast relies on the people_list_item root being a LinearLayout.
		if (!addBorder) {
			((LinearLayout) v).removeView(v.findViewById(R.id.people_list_item_border));
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VideoActivity.this, ViewVideoActivity.class);
				// Both positions travel as decimal strings, and ViewVideoActivity parses them back
				// with Integer.valueOf.
				intent.putExtra("people_index", String.valueOf(index));
				intent.putExtra("video_index", String.valueOf(subIndex));
				startActivity(intent);
			}
		});
		video_list.addView(v);
	}

	/**
	 * Returns the JSON text stored under "json" in the "settings" preferences, or an empty string
	 * if nothing is stored.
	 */
	public String loadJSONFromAsset(String f) {
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		return settings.getString("json", "");
	}

	public String getLanguage() {
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		return settings.getString("language", "ro");
	}

	/**
	 * Decodes each video's thumbnail in the background and posts one VideoItemRunnable per video.
	 * Only the very last video's row drops its border.
	 */
	static class LoadVideos extends AsyncTask<Void, Void, Void> {
		VideoActivity videoActivity;
		@Override
		protected Void doInBackground(Void... arg0) {
			Resources resources = videoActivity.getResources();
			try {
				JSONArray peoples = new JSONObject(videoActivity.loadJSONFromAsset("db.json")).getJSONArray("peoples");
				// A first pass counts every video, so the second pass can tell which row is the
				// last.
				int total = 0;
				for (int i = 0; i < peoples.length(); i++) {
					total += peoples.getJSONObject(i).getJSONObject("media").getJSONArray("video").length();
				}
				int count = 0;
				for (int i = 0; i < peoples.length(); i++) {
					JSONObject people = peoples.getJSONObject(i);
					JSONArray videos = people.getJSONObject("media").getJSONArray("video");
					for (int j = 0; j < videos.length(); j++) {
						JSONObject video = videos.getJSONObject(j);
						int resourceId = resources.getIdentifier("thumb_" + video.getString("video"), "drawable", videoActivity.getPackageName());
						count++;
						// count is raised before the comparison, so with three videos the flags
						// come out true, true, false. The bitmap is decoded here, off the UI
						// thread, and only the finished row is posted.
						videoActivity.runOnUiThread(new VideoItemRunnable(this, BitmapFactory.decodeResource(resources, resourceId), people,
								video.getJSONObject("description").getString(videoActivity.lang), i, j, video.getString("video"), count < total));
					}
				}
			} catch (JSONException e) {
				// A missing key or an unparsable document stops the walk, and rows posted before
				// that point stay on screen.
				e.printStackTrace();
			}
			return null;
		}
	}
}
