/*
 * Shows the explore screen: a list of categories built from the JSON text stored under "json" in
 * the "settings" preferences, links to the people, about and video screens, and a name search
 * field. Each category row keeps its array position in a hidden index view, and a tap sends that
 * position to PeopleActivity as "category_index". A search first scans the stored people for a
 * name match and opens PeopleActivity with the typed "keyword" only when one is found; otherwise
 * it shows a dialog. The language code read in onCreate picks which localized string is read from
 * every name object.
 */
package torrirex.walik.wippo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener{
	/**
	 * Language code used as the key into localized JSON objects; onCreate replaces it with the
	 * stored preference before any lookup.
	 */
	String lang = "ro";
	LinearLayout categories_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explore);
		this.lang = this.getLanguage();
		TextView people = (TextView) findViewById(R.id.people_textview);
		people.setOnClickListener(this);
		TextView about = (TextView) findViewById(R.id.about_textview);
		about.setOnClickListener(this);
		TextView video = (TextView) findViewById(R.id.video_textview);
		video.setOnClickListener(this);
		categories_list = (LinearLayout)findViewById(R.id.categories_list);
		Resources resources = getResources();
		try {
			// loadJSONFromAsset ignores its argument and returns the stored preference text. If
			// that text isn't valid JSON, or a category lacks its image, name or language entry,
			// the exception ends the loop and only the rows added so far stay.
			JSONObject peopleJson = new JSONObject(this.loadJSONFromAsset("db.json"));
		    JSONArray jsonArray = peopleJson.getJSONArray("categories");
		    for (int i=0; i < jsonArray.length(); i++) {
		    	JSONObject category = jsonArray.getJSONObject(i);
		    	// Looks up the drawable named by the category's "image" field; getIdentifier gives
		    	// 0 when no such drawable exists.
		    	int resourceId = resources.getIdentifier(category.getString("image"), "drawable", getPackageName());
		    	// The loop position i, not any id from the JSON, becomes the category index that
		    	// PeopleActivity compares with each person's category_id.
		    	this.addCategoryItem(resourceId,category.getJSONObject("name").getString(lang),i);
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		((EditText)findViewById(R.id.search_field)).setOnEditorActionListener(this);
		((EditText)findViewById(R.id.search_field)).setHint( Html.fromHtml("<small><small>"+getString(R.string.search_input_label)+"</small></small>"));
	}

	/**
	 * Inflates one category row, fills its image, name and hidden index text, and appends it to
	 * categories_list with this activity as its click listener.
	 */
	public void addCategoryItem(int image,String name,int index){
		LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.categories_list_item, null);
		ImageView im = (ImageView)v.findViewById(R.id.image);
		im.setImageResource(image);
		TextView tv = (TextView) v.findViewById(R.id.name);
		tv.setText(name);
		TextView tv2 = (TextView) v.findViewById(R.id.index);
		tv2.setText(String.valueOf(index));

		v.setOnClickListener(this);
		categories_list.addView(v);
		// Margins are set after addView because a view inflated with a null root gets its layout
		// params only from the parent it is added to; the 10 pixel bottom margin spaces the rows
		// apart.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
		params.setMargins(0, 0, 0, 10);
	    v.requestLayout();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.explore, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_textview:
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;
		case R.id.people_textview:
			Intent people = new Intent(this, PeopleActivity.class);
			startActivity(people);
			break;
		case R.id.video_textview:
			Intent video = new Intent(this, VideoActivity.class);
			startActivity(video);
			break;
        // Category rows reach this branch; the index text holds the row's position as written by
        // addCategoryItem and is passed on as a string.
        case R.id.categories_list_item:
    		TextView tv2 = (TextView) v.findViewById(R.id.index);
    		String index = tv2.getText().toString();
        	Intent people_list = new Intent(this,PeopleActivity.class);
        	people_list.putExtra("category_index", index);
        	startActivity(people_list);
			break;

		default:
			break;
		}
		
	}
	/**
	 * Reads the data from the "settings" preferences key "json"; the file name argument is not
	 * used, and the result is empty when nothing is stored.
	 */
	public String loadJSONFromAsset(String f) {
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		String json = settings.getString("json", "");
        return json;
    }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true only for the search action on search_field tells the framework the action
		// was consumed; other actions keep their default handling.
		boolean handled = false;
		switch (v.getId()) {
		case R.id.search_field:
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String keyword = v.getText().toString();
				// Runs of spaces separate keywords. Input of only spaces gives one empty keyword,
				// which every name holds, so it opens the full list.
				String[] keywords = keyword.trim().split(" +");
				Boolean foundPeoples = false;
				if (keywords.length > 0) {
					try {
				        JSONArray peoples = (new JSONObject(this.loadJSONFromAsset("db.json"))).getJSONArray("peoples");
						for (int i=0;i<peoples.length();i++){
							Boolean hasMatch = false;
					        JSONObject people = peoples.getJSONObject(i);
					        // A person matches when any single keyword, compared in lower case,
					        // occurs in "first last" built from prenume and nume; for example "ana
					        // xyz" matches "Ana Pop" through "ana". Scanning stops at the first
					        // matching person, since only existence matters here.
					        for (String sPart : keywords) {
						        if (people.getJSONObject("prenume").getString(lang).concat(" ").concat(people.getJSONObject("nume").getString(lang)).toLowerCase().contains(sPart.toLowerCase())) {
						        	hasMatch = true;
						        }
					        }
					        if (hasMatch) {
					        	foundPeoples = true;
					        	break;
					        }
						}
					}catch (JSONException e) {
					    // A parse failure leaves foundPeoples false, so the not-found dialog is
					    // shown.
					    e.printStackTrace();
					}
				} else {
					foundPeoples = true;
				}
				if (foundPeoples) {
					Intent people = new Intent(this,PeopleActivity.class);
					// The raw text, not the split keywords, is passed on; PeopleActivity splits it
					// again with the same rule.
					people.putExtra("keyword", keyword);
					startActivity(people);
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle(getString(R.string.search));
					alertDialog.setMessage(getString(R.string.not_found_any_people));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
				handled = true;
			}else {
				handled = false;
			}
			break;

		default:
			break;
		}
		return handled;
	}
	/**
	 * Stored language code, defaulting to "ro"; it has to match the keys inside the localized JSON
	 * objects or the lookups throw.
	 */
	public String getLanguage() {
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		String lang = settings.getString("language", "ro");
        return lang;
	}
}
