/*
 * Opens the video list from the home screen, checks its rows after the background load, and
 * follows a tap into the player.
 */
package torrirex.walik.wippo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
	@Test
	public void listShowsEveryVideoAndATapPlaysIt() {
		VideoActivity videos = Screens.click(Screens.start(), R.id.video_textview, VideoActivity.class);
		// Rows appear only after the pending task and the posts it made to the main looper have
		// run.
		Screens.finishBackground();
		ViewGroup rows = videos.findViewById(R.id.video_list);
		assertEquals(Arrays.asList("Ana Popescu", "Elena Stan", "Daria Munteanu"), Screens.texts(rows, R.id.people_list_item_title));
		assertEquals(Arrays.asList("Interviu în atelier", "Finala de la bârnă", "Prelegere despre grafuri"),
				Screens.texts(rows, R.id.people_list_item_desc));
		// With three videos, count reaches the total only on the last one, so only that row loses
		// its border.
		assertEquals(Arrays.asList(true, true, false), Screens.borders(rows));
		assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.people_list_item_image)).getDrawable());

		rows.getChildAt(1).performClick();
		ViewVideoActivity player = Screens.follow(videos, ViewVideoActivity.class);
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
		// The second row's clip is played from res/raw by resource id, and playback has already
		// started.
		assertEquals("android.resource://torrirex.walik.wippo/" + R.raw.clip2, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
