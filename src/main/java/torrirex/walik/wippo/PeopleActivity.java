/*
 * Lists people from the JSON text stored under "json" in the "settings" preferences, optionally
 * narrowed to one category (extra "category_index") or to names matching any of a set of keywords
 * (extra "keyword"). onCreate reads the filters, builds rows for array positions 0 to 9 on the UI
 * thread, then starts LoadPeoples, which builds rows for positions 10 onward on a background
 * thread and hands each finished view to insertView on the UI thread. Both passes apply the same
 * filters and store each person's array position in a hidden index view, which a tap sends to
 * SinglePeopleActivity as "index".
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleActivity extends Activity implements View.OnClickListener {
	LinearLayout people_list;
	Resources resources;
	/**
	 * -1 means no category filter; otherwise the position of a category in the "categories" array.
	 */
	int category_index;
	/**
	 * An empty array means no name filter; it is set before either list pass reads it.
	 */
	String[] keywords;
	String lang = "ro";
	/**
	 * Shared by onCreate and LoadPeoples, which both write it while building rows.
	 */
	int resourceId;
	/**
	 * Lets LoadPeoples post views back to the UI thread. It points at this instance.
	 */
	public Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people);
		this.lang = this.getLanguage();
		ctx = this;
		people_list = (LinearLayout) findViewById(R.id.people_list);
		resources = getResources();
		// These defaults are set before reading extras so a launch without extras lists everyone.
		category_index = -1;
		keywords = null;
		Intent intent = getIntent();
		if (intent.hasExtra("category_index")) {
			// The extra is a string holding the category's array position; Integer.valueOf throws
			// NumberFormatException if it is not a number.
			category_index = Integer.valueOf(intent.getStringExtra("category_index")); 
			TextView back = (TextView) findViewById(R.id.explore_back);
			back.setVisibility(View.VISIBLE);
			
		}
		if (intent.hasExtra("keyword")) {
			String searchKeywords = intent.getStringExtra("keyword");
			// Split as in the explore search: runs of spaces separate keywords, e.g. "  ana  pop "
			// gives "ana" and "pop".
			keywords = searchKeywords.trim().split(" +");
			TextView back = (TextView) findViewById(R.id.explore_back);
			back.setVisibility(View.VISIBLE);
		}else{
			keywords = new String[0];
		}		
		Boolean addBorder;
		try {
			JSONObject peopleJson = new JSONObject(this.loadJSONFromAsset("db.json"));
		    JSONArray peoples = peopleJson.getJSONArray("peoples");
		    addBorder = true;
		    // the first 10 entries are added right away, the rest by LoadPeoples
		    for(int i = 0; i < peoples.length() && i < 10; i++) {
		    	JSONObject people = peoples.getJSONObject(i);
		        // Unboxing makes this a value comparison: a person shows only when its numeric
		        // category_id equals the selected position.
		        if (category_index >= 0 && Integer.valueOf(people.getString("category_id")) != category_index) {
		        	continue;
		        }
		        // check for keywords
		        if (keywords.length > 0) {
		        	Boolean hasMatch = false;
			        for (String sPart : keywords) {
				        if (people.getJSONObject("prenume").getString(lang).concat(" ").concat(people.getJSONObject("nume").getString(lang)).toLowerCase().contains(sPart.toLowerCase())) {
				        	hasMatch = true;
				        }
			        }
			        if (!hasMatch) {
			        	continue;
				    }
		        }
		        // Only the entry at the last array position drops its bottom border; in this pass
		        // that happens only when the array holds at most 10 entries, since i stops at 9.
		        if (i==peoples.length()-1) {
		        	addBorder = false;
		        }
		        // Thumbnail drawables are named "thumb_" plus the person's "thumb" value, e.g.
		        // "thumb_12" for "12".
		        resourceId = resources.getIdentifier("thumb_"+people.getString("thumb"), "drawable", getPackageName());
		        // The array position i, not the count of shown rows, is stored as the index, so
		        // SinglePeopleActivity receives the position in "peoples".
		        addPeopleItem(resourceId,people.getJSONObject("prenume").getString(lang).concat(" ").concat(people.getJSONObject("nume").getString(lang)),people.getJSONObject("realizari").getString(lang),i,addBorder);
		    }
		} catch (JSONException e) {
		    // A parse error or a missing field stops this pass; LoadPeoples still starts and
		    // parses the same text again.
		    Log.d("Error",Log.getStackTraceString(e));
			e.printStackTrace();
		}
		TextView explore = (TextView) findViewById(R.id.explore_textview);
		explore.setOnClickListener(this);
		TextView about = (TextView) findViewById(R.id.about_textview);
		about.setOnClickListener(this);
		TextView video = (TextView) findViewById(R.id.video_textview);
		video.setOnClickListener(this);
		TextView back = (TextView) findViewById(R.id.explore_back);
		back.setOnClickListener(this);
		
		// Started only after the filter fields are set, because the background pass reads
		// category_index, keywords and lang.
		new LoadPeoples().execute();
	}
	// decodes with a growing sample size until it fits in memory
	private static Bitmap decodeResource(Resources res,int id){
		// Sample sizes run 2, 3, up to 32, one higher after each OutOfMemoryError, e.g. a failure
		// at 2 retries at 3; if 32 also fails the loop exits with inSampleSize 33 and bm still
		// null, which is returned.
		int sampleSize=2;
		Bitmap bm=null;
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inSampleSize=sampleSize;
		while(options.inSampleSize<=32){
			try{
				bm=BitmapFactory.decodeResource(res,id, options);
				Log.d("Memory log","Decoded successfully for sampleSize "+options.inSampleSize);
				break;
			}catch(OutOfMemoryError outOfMemoryError){
				Log.e("Memory log","outOfMemoryError while reading file for sampleSize "+options.inSampleSize +" retrying with higher value");
				options.inSampleSize=++sampleSize;
			}
		}
		return bm;
	}
	/**
	 * Appends a row built by LoadPeoples; it has to run on the UI thread, which is why LoadPeoples
	 * posts it through runOnUiThread.
	 */
	public void insertView(View v){
		v.setOnClickListener(this);
		people_list.addView(v);
	}

	/**
	 * Builds and appends one row on the calling thread; index is the person's position in
	 * "peoples" and addBorder false removes the row's border view.
	 */
	public void addPeopleItem(int image,String name,String description,int index,boolean addBorder){
		LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.people_list_item, null);
		ImageView im = (ImageView)v.findViewById(R.id.people_list_item_image);
		
	    im.setImageBitmap(decodeResource(getResources(), image));
		TextView tv = (TextView) v.findViewById(R.id.people_list_item_title);
		tv.setText(name);
		tv = (TextView) v.findViewById(R.id.people_list_item_desc);
		tv.setText(description);
		tv = (TextView) v.findViewById(R.id.index);
		tv.setText(String.valueOf(index));
		if (!addBorder) {
			// The cast relies on the row layout's root being a LinearLayout that directly holds
			// the border view.
			LinearLayout ll = (LinearLayout) v;
			ll.removeView(v.findViewById(R.id.people_list_item_border));
		}
		v.setOnClickListener(this);
		people_list.addView(v);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.people, menu);
		return true;
	}
	public String loadJSONFromAsset(String f) {
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		String json = settings.getString("json", "");
        return json;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_textview:
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;
		case R.id.explore_textview:
			Intent explore = new Intent(this, ExploreActivity.class);
			startActivity(explore);
			break;
		case R.id.video_textview:
			Intent video = new Intent(this, VideoActivity.class);
			startActivity(video);
			break;
		// Back only finishes this screen, returning to whichever screen started it; onCreate makes
		// it visible only when a category or keyword extra was passed.
		case R.id.explore_back:
			finish();
			break;
		// Person rows reach this branch; the hidden index text becomes the "index" extra as a
		// string.
		case R.id.people_list_item:
    		TextView tv2 = (TextView) v.findViewById(R.id.index);
    		String index = tv2.getText().toString();
        	Intent single_people = new Intent(this,SinglePeopleActivity.class);
        	single_people.putExtra("index", index);
        	startActivity(single_people);
			break;
		default:
			break;
		}
	}
	
	public String getLanguage() {
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		String lang = settings.getString("language", "ro");
        return lang;
	}
	private class LoadPeoples extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			Boolean addBorder;
			try {
				JSONObject peopleJson = new JSONObject(loadJSONFromAsset("db.json"));
			    JSONArray peoples = peopleJson.getJSONArray("peoples");
			    addBorder = true;
			    for(int i = 10; i < peoples.length(); i++) {
			    	final JSONObject people = peoples.getJSONObject(i);
			        if (category_index >= 0 && Integer.valueOf(people.getString("category_id")) != category_index) {
			        	continue;
			        }
			        // check if we match any of keywords
			        if (keywords.length > 0) {
			        	Boolean hasMatch = false;
				        for (String sPart : keywords) {
					        if (people.getJSONObject("prenume").getString(lang).concat(" ").concat(people.getJSONObject("nume").getString(lang)).toLowerCase().contains(sPart.toLowerCase())) {
					        	hasMatch = true;
					        }
				        }
				        if (!hasMatch) {
				        	continue;
					    }
			        }
			        // As in onCreate, only the last array position drops its border; here that
			        // covers every array longer than 10 entries.
			        if (i==peoples.length()-1) {
			        	addBorder = false;
			        }
			        resourceId = resources.getIdentifier("thumb_"+people.getString("thumb"), "drawable", getPackageName());
					LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			        final View v = mInflater.inflate(R.layout.people_list_item, null);
					ImageView im = (ImageView)v.findViewById(R.id.people_list_item_image);
					
				    im.setImageBitmap(decodeResource(getResources(), resourceId));
					TextView tv = (TextView) v.findViewById(R.id.people_list_item_title);
					tv.setText(people.getJSONObject("prenume").getString(lang).concat(" ").concat(people.getJSONObject("nume").getString(lang)));
					tv = (TextView) v.findViewById(R.id.people_list_item_desc);
					tv.setText(people.getJSONObject("realizari").getString(lang));
					tv = (TextView) v.findViewById(R.id.index);
					// Stores the position i, matching the indexes onCreate writes for positions 0
					// to 9.
					tv.setText(String.valueOf(i));
					if (!addBorder) {
						LinearLayout ll = (LinearLayout) v;
						ll.removeView(v.findViewById(R.id.people_list_item_border));
					}
					((Activity) ctx).runOnUiThread(new Runnable() {
					     public void run() {
								insertView(v);
					    }
					});
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Nothing is returned; rows arrive through the posted runnables rather than through
			// onPostExecute.
			return null;
		}
	}
}
