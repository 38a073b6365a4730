/*
 * Carries the data for one video list entry so that VideoActivity.LoadVideos can hand it off as a
 * Runnable. When run, it draws the play drawable centered over the thumbnail using the activity's
 * overlay. It builds "prenume nume" in the activity's current language and passes everything to
 * addVideoItem.
 */
package torrirex.walik.wippo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

class VideoItemRunnable implements Runnable {
    private final Bitmap thumb;

    private final JSONObject people;
    private final String description;
    private final int index;
    private final int subIndex;
    private final String video;
    private final Boolean addBorder;
    final VideoActivity.LoadVideos loadVideos;

    VideoItemRunnable(VideoActivity.LoadVideos loadVideos, Bitmap thumb, JSONObject people, final String description, final int index, final int subIndex, final String video, Boolean addBorder) {
        this.loadVideos = loadVideos;
        this.thumb = thumb;
        this.people = people;
        this.description = description;
        this.index = index;
        this.subIndex = subIndex;
        this.video = video;
        this.addBorder = addBorder;

    }

    @Override
    public void run() {
        try {
            loadVideos.videoActivity.addVideoItem(loadVideos.videoActivity.overlay(thumb, BitmapFactory.decodeResource(loadVideos.videoActivity.getResources(), R.drawable.play)),
                    people.getJSONObject("prenume").getString(loadVideos.videoActivity.lang).concat(" ").concat(
                            people.getJSONObject("nume").getString(loadVideos.videoActivity.lang)), description, index, subIndex, video, addBorder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
