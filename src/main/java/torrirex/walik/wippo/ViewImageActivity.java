/*
 * Opens a swipeable full-screen gallery of one person's photos, starting at a given photo. It
 * reads the same preferences-held JSON as the profile screen and resolves each photo name to its
 * full-size drawable id. A single tap closes the screen.
 */
package torrirex.walik.wippo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import torrirex.walik.wippo.custom.ImagesSliderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewImageActivity extends Activity {
    public int[] addElement(int[] org, int added) {
        int[] result = Arrays.copyOf(org, org.length + 1);
        result[org.length] = added;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        Intent intent = getIntent();
        // Both extras must be decimal strings; a missing or non-numeric value throws
        // NumberFormatException here.
        int index = Integer.valueOf(intent.getStringExtra("people_index"));
        int image_index = Integer.valueOf(intent.getStringExtra("image_index"));

        int[] images = new int[0];

        Resources resources = getResources();

        JSONObject peoples_json;
        JSONArray peoples;
        try {
            peoples_json = new JSONObject(loadJSONFromAsset("db.json"));
            peoples = peoples_json.getJSONArray("peoples");
            JSONObject people = peoples.getJSONObject(index);
            JSONArray images_list = people.getJSONObject("media").getJSONArray("photo");
            for(int i=0;i<images_list.length();i++){
                String img = images_list.getString(i);
                Log.d("test", img);
                // Full-size drawables, not the "thumb_" ones, are added in JSON order, so
                // image_index matches the grid positions on the profile screen; names without a
                // drawable are added as 0.
                images = addElement(images, resources.getIdentifier(img, "drawable",
                        getPackageName()));
            }
        } catch (JSONException e) {
            Log.d("Error", Log.getStackTraceString(e));
            e.printStackTrace();
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        ImagesSliderAdapter adapter = new ImagesSliderAdapter(this, images, getResources());
        viewPager.setAdapter(adapter);
        // With no photos, or after a parse failure, the adapter has no pages.
        viewPager.setCurrentItem(image_index);

        GestureDetector detector = new GestureDetector(this, new GestureTap());

        viewPager.setOnTouchListener(
            new View.OnTouchListener(){

                public boolean onTouch(View view, MotionEvent event)
                {
                    // Returns false so the ViewPager still receives the events and swiping keeps
                    // working; the detector only watches for taps.
                    detector.onTouchEvent(event);
                    return false;
                }
            }
        );



    }


    /**
     * A double tap is consumed and only logged, and onSingleTapConfirmed fires only once a second
     * tap has not followed, so double tapping does not close the viewer.
     */
    class GestureTap extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            Log.i("onDoubleTap :",""+e.getAction());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            finish();
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_image, menu);
        return true;
    }

    /**
     * Same preferences lookup as on the profile screen: it returns the stored "json" string, or an
     * empty string when none is stored.
     */
    public String loadJSONFromAsset(String filename) {
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        String json = settings.getString("json", "");
        return json;
    }
}
