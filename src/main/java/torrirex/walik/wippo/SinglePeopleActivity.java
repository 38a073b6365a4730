/*
 * Shows one person's profile from a JSON database kept in the "settings" preferences. The record
 * is picked by the "index" extra, and its text fields are read in the stored language. onCreate
 * fills the header and info views, decodes the profile thumbnail and each photo thumbnail into
 * medias, and counts the photos in images_count. The grid adapter is then built from medias. A
 * grid click opens either the image viewer or the video viewer, depending on whether the position
 * falls inside the photo count. onClick handles navigation, the info/media tab switch and a share
 * chooser built by getShareChooserIntent.
 */
package torrirex.walik.wippo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torrirex.walik.wippo.custom.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinglePeopleActivity extends Activity implements View.OnClickListener{
    String lang = "ro";
    String index;
    String nume_prenume;
    Bitmap[] medias = new Bitmap[0];
    /**
     * Stays -1 when the person has no photos; otherwise onCreate leaves it equal to the number of
     * photos, and the grid click uses it to split image positions from video positions.
     */
    int images_count = -1;
    /**
     * getIdentifier returns 0 when no drawable has the name, so the share URI then ends in 0.
     */
    int profile_image_resource_id = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_people);

        // Must run before the JSON lookups, since every localized field is an object keyed by this
        // language code ("ro" by default).
        lang = getLanguage();
        Intent intent = getIntent();
        index = intent.getStringExtra("index");


        TextView people_back = (TextView)findViewById(R.id.people_back);
        people_back.setOnClickListener(this);

        TextView share_button = (TextView)findViewById(R.id.share_button);
        share_button.setOnClickListener(this);

        TextView people_media_button = (TextView)findViewById(R.id.people_media_button);
        people_media_button.setOnClickListener(this);

        TextView people_info_button = (TextView)findViewById(R.id.people_info_button);
        people_info_button.setOnClickListener(this);

        Resources resources = getResources();

        JSONObject peoples_json;
        JSONArray peoples;
        try {
            // Any missing key throws JSONException and skips the rest of this block, so views and
            // medias keep whatever was set before the failure; the grid is still built below from
            // the photos added so far.
            peoples_json = new JSONObject(loadJSONFromAsset("db.json"));
            peoples = peoples_json.getJSONArray("peoples");

            // The "index" extra must be a decimal string; a missing or non-numeric value makes
            // Integer.valueOf throw NumberFormatException, which this catch does not handle.
            JSONObject people = peoples.getJSONObject(Integer.valueOf(index));
            // The circle view shows the "thumb_" variant, while the full-size drawable id is kept
            // separately for sharing.
            int resourceId = resources.getIdentifier("thumb_"+people.getString("profile_image"), "drawable",
                    getPackageName());

            profile_image_resource_id = resources.getIdentifier(people.getString("profile_image"), "drawable",
                    getPackageName());
            ((CircleImageView)findViewById(R.id.profile_image)).setImageBitmap(
                    decodeResource(getResources(), resourceId));

            // Kept in a field because the share button later uses it as the message text and
            // subject.
            nume_prenume = people.getJSONObject("prenume").getString(lang).concat(" ").concat(
                    people.getJSONObject("nume").getString(lang));
            ((TextView)findViewById(R.id.page_title)).setText(people.getJSONObject("prenume").getString(lang).concat(" ").concat(
                    people.getJSONObject("nume").getString(lang)));
            ((TextView)findViewById(R.id.nume_prenume)).setText(people.getJSONObject("prenume").getString(lang).concat(" ").concat(
                    people.getJSONObject("nume").getString(lang)));
            ((TextView)findViewById(R.id.profesie)).setText(people.getJSONObject("profesie").getString(lang));
            ((TextView)findViewById(R.id.birthdate)).setText(people.getJSONObject("birthdate").getString(lang));
            ((TextView)findViewById(R.id.birthplace)).setText(people.getJSONObject("locul").getString(lang));
            ((TextView)findViewById(R.id.studies)).setText(people.getJSONObject("studii").getString(lang));
            ((TextView)findViewById(R.id.realizari)).setText(people.getJSONObject("realizari").getString(lang));
            ((TextView)findViewById(R.id.motou)).setText(people.getJSONObject("motou").getString(lang));
            ((TextView)findViewById(R.id.descriere)).setText(people.getJSONObject("description").getString(lang));


            // Photos are stored as drawable base names; each one's "thumb_" drawable is decoded
            // and appended to medias in list order, so grid position i matches photo i.
            JSONArray images_list = people.getJSONObject("media").getJSONArray("photo");
            for(int i=0;i<images_list.length();i++){
                String img = images_list.getString(i);
                int mediaResourceId = resources.getIdentifier("thumb_"+img, "drawable",
                        getPackageName());
                medias = addElement(medias, decodeResource(getResources(), mediaResourceId));
                images_count = i;
            }
            // The loop leaves images_count at the last index, so it is incremented to become a
            // count; for 3 photos it ends at 2 and becomes 3, while with no photos it stays -1.
            if(images_count >= 0)
                images_count++;

            // Only checks that the video list exists
            people.getJSONObject("media").getJSONArray("video");


        } catch (JSONException e) {
            Log.d("Error", Log.getStackTraceString(e));
            e.printStackTrace();
        }

        GridView gridview = (GridView)findViewById(R.id.gridimages);
        // MyAdapter copies medias in its constructor, so the adapter has to be created after the
        // parsing above has filled the array.
        gridview.setAdapter(new MyAdapter(this));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                Intent intent;
                // With 3 photos, position 2 gives 3 <= 3 and opens image "2", while position 3
                // opens video "0", because video indexes start right after the photos.
                if(position+1 <= images_count) {
                    intent = new Intent(SinglePeopleActivity.this, ViewImageActivity.class);
                    Log.d("Position",String.valueOf(position));
                    intent.putExtra("people_index", index);
                    intent.putExtra("image_index", String.valueOf(position));
                }
                else{
                    intent = new Intent(SinglePeopleActivity.this, ViewVideoActivity.class);
                    intent.putExtra("people_index", index);
                    intent.putExtra("video_index", String.valueOf(position-images_count));
                }
                startActivity(intent);
            }
        });


        TextView explore_textview = (TextView)findViewById(R.id.explore_textview);
        explore_textview.setOnClickListener(this);

        TextView about_textview = (TextView)findViewById(R.id.about_textview);
        about_textview.setOnClickListener(this);

        TextView video_textview = (TextView)findViewById(R.id.video_textview);
        video_textview.setOnClickListener(this);
    }

    /**
     * Retries the decode with a larger inSampleSize each time an OutOfMemoryError is caught, so a
     * large drawable is loaded smaller instead of crashing the activity.
     */
    private static Bitmap decodeResource(Resources res, int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (options.inSampleSize <= 32) {
            try {
                bitmap = BitmapFactory.decodeResource(res, resId, options);
                Log.d("Memory log",
                        "Decoded successfully for sampleSize " + options.inSampleSize);
                break;
            } catch (OutOfMemoryError outOfMemoryError) {
                // If an OutOfMemoryError occurred, we continue with the loop and next inSampleSize
                // value
                Log.e("Memory log",
                        "outOfMemoryError while reading file for sampleSize "
                                + options.inSampleSize + " retrying with higher value");
                // The sample size grows by one per failure, up to 32 attempts in all.
                options.inSampleSize++;
            }
        }
        // Null if every attempt ran out of memory; callers pass the result straight to views.
        return bitmap;
    }

    /**
     * Returns a new bitmap the size of bmp1 with bmp2 drawn centered on it; for a 200x100 base and
     * a 50x50 overlay, the overlay lands at (75, 25), with integer division rounding any odd
     * offset down.
     */
    static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, (canvas.getWidth() - bmp2.getWidth()) / 2, (canvas.getHeight() - bmp2.getHeight()) / 2, null);

        return bmOverlay;
    }

    /**
     * Returns a new array one element longer with the value appended; the input array is left
     * unchanged, and each call copies the whole array.
     */
    public int[] addElement(int[] org, int added) {
        int[] result = Arrays.copyOf(org, org.length + 1);
        result[org.length] = added;
        return result;
    }

    public Bitmap[] addElement(Bitmap[] org, Bitmap added) {
        Bitmap[] result = Arrays.copyOf(org, org.length + 1);
        result[org.length] = added;
        return result;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.single_people, menu);
        return true;
    }

    /**
     * Dispatches on view id; the info and media buttons act as two tabs, where the selected tab
     * has its background cleared and the other gets the grey color.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_textview:{
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.explore_textview:{
                Intent intent = new Intent(this, ExploreActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.video_textview:{
                Intent intent = new Intent(this, VideoActivity.class);

                startActivity(intent);
                break;
            }
            case R.id.people_back: {
                finish();
                break;
            }
            case R.id.share_button: {
                String text_to_share = nume_prenume;
                // Shares the person's name along with an android.resource URI that points at the
                // full-size profile drawable by its numeric id.
                Intent intent = getShareChooserIntent(this, text_to_share,
                        Uri.parse("android.resource://torrirex.walik.wippo/"+profile_image_resource_id));
                startActivity(intent);
                break;
            }
            case R.id.people_info_button: {
                ((TextView)findViewById(R.id.people_media_button)).setBackgroundResource(R.color.sur_e9);
                ((TextView)findViewById(R.id.people_info_button)).setBackgroundResource(0);

                ((LinearLayout)findViewById(R.id.people_media)).setVisibility(View.GONE);
                ((LinearLayout)findViewById(R.id.people_info)).setVisibility(View.VISIBLE);
                break;
            }
            case R.id.people_media_button: {
                ((TextView)findViewById(R.id.people_info_button)).setBackgroundResource(R.color.sur_e9);
                ((TextView)findViewById(R.id.people_media_button)).setBackgroundResource(0);

                ((LinearLayout)findViewById(R.id.people_info)).setVisibility(View.GONE);
                ((LinearLayout)findViewById(R.id.people_media)).setVisibility(View.VISIBLE);
                break;
            }

            // Opens the image viewer at the first photo of this person.
            case R.id.picture: {
                Intent intent = new Intent(this, ViewImageActivity.class);
                intent.putExtra("people_index", index);
                intent.putExtra("image_index", "0");
                startActivity(intent);

                break;
            }

        }
    }

    /**
     * Grid adapter over the decoded photo thumbnails, snapshotting medias when it is constructed;
     * later changes to medias are not seen.
     */
    private class MyAdapter extends BaseAdapter {
        private List<Item> items = new ArrayList<Item>();
        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            for(int i=0;i<medias.length; i++){
                Log.d("My count", String.valueOf(i));
                items.add(new Item(medias[i]));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            ImageView picture;

            // Recycled views reuse the ImageView stored in the tag under R.id.picture, so
            // findViewById runs only when a new cell is inflated.
            if(v == null){
                v = inflater.inflate(R.layout.gridview_item, viewGroup, false);
                v.setTag(R.id.picture, v.findViewById(R.id.picture));

            }

            picture = (ImageView)v.getTag(R.id.picture);
            Item item = (Item)getItem(i);
            picture.setImageBitmap(item.image);
            return v;
        }

        private class Item {
            final Bitmap image;
            Item(Bitmap image) {
                this.image = image;
            }
        }
    }


    /**
     * Builds a chooser whose base intent is an email-style send with the message as text and
     * subject and the URI as stream. Other share targets are added as initial intents, in this
     * order: targets from packages containing "torrirex", only when some package containing
     * "facebook" also handles image sends; then every other target. Packages containing "facebook"
     * are never offered.
     */
    public static Intent getShareChooserIntent(Context context, String msg, Uri clipData) {
        PackageManager pm = context.getPackageManager();

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("image/*");
        emailIntent.putExtra(Intent.EXTRA_STREAM, clipData);
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, msg);
        emailIntent.setType("message/rfc822");
        Intent chooserIntent = Intent.createChooser(emailIntent, "Share");

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        Boolean hasFacebookApp = false;
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Only looks for a Facebook app among the share targets
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, clipData);
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            intent.putExtra(Intent.EXTRA_SUBJECT, msg);
            intent.setPackage(packageName);

            if(packageName.contains("facebook")) {
                hasFacebookApp = true;
                break;
            }
        }


        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage the target in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, clipData);
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            intent.putExtra(Intent.EXTRA_SUBJECT, msg);
            intent.setPackage(packageName);

            // Targets from packages containing "torrirex" are placed first, but only when a
            // Facebook package was found by the loop above.
            if(packageName.contains("torrirex") && hasFacebookApp){
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }

        }

        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage the target in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, clipData);
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            intent.putExtra(Intent.EXTRA_SUBJECT, msg);
            intent.setPackage(packageName);
            // Facebook targets are left out of the chooser entirely, and "torrirex" targets are
            // skipped here because the loop above may already have added them.
            if(packageName.contains("facebook"))
                continue;
            if(packageName.contains("torrirex"))
                continue;

            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
        }



        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);

        // Extra targets appear in the chooser alongside those resolved from the base email intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        return chooserIntent;
    }

    /**
     * Returns the JSON text stored under "json" in the private "settings" preferences, or an empty
     * string when no value is stored; the filename argument is not read.
     */
    public String loadJSONFromAsset(String filename) {

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        String json = settings.getString("json", "");
        return json;

    }

    /**
     * Reads the language code from the same preferences and falls back to "ro".
     */
    public String getLanguage(){
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        String lang = settings.getString("language", "ro");
        return lang;
    }

}
