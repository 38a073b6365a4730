/*
 * Tests a person's profile screen, reached as a user would through the home screen and a category
 * list. They check the shown fields and avatar, and the switch between the info and media tabs.
 * They also check the photo grid opening a swipeable viewer that a single tap closes, and the
 * share chooser built from the installed targets.
 */
package torrirex.walik.wippo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinglePeopleActivityTest {
	/** The second row of the first category: Andrei Dumitrescu, the fourth of "peoples". */
	private static SinglePeopleActivity openProfile() {
		ExploreActivity home = Screens.start();
		((ViewGroup) home.findViewById(R.id.categories_list)).getChildAt(0).performClick();
		PeopleActivity people = Screens.follow(home, PeopleActivity.class);
		((ViewGroup) people.findViewById(R.id.people_list)).getChildAt(1).performClick();
		return Screens.follow(people, SinglePeopleActivity.class);
	}

	private static String text(SinglePeopleActivity profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsThatPersonAndTheTabsSwitch() {
		SinglePeopleActivity profile = openProfile();
		// The title and the eight profile fields, read in this order and compared as one list.
		int[] ids = {R.id.page_title, R.id.nume_prenume, R.id.profesie, R.id.birthdate, R.id.birthplace, R.id.studies,
				R.id.realizari, R.id.motou, R.id.descriere};
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			texts[i] = text(profile, ids[i]);
		}
		assertEquals(Arrays.asList("Andrei Dumitrescu", "Andrei Dumitrescu", "Compozitor", "4 martie 1959", "Timișoara",
				"Universitatea din Timișoara", "Trei simfonii", "Munca învinge totul.", "Compozitor din Timișoara."),
				Arrays.asList(texts));
		ImageView avatar = profile.findViewById(R.id.profile_image);
		// The avatar is the person's thumbnail drawable, identified by the resource id it was
		// decoded from.
		assertEquals(R.drawable.thumb_p2, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		// The two buttons toggle the tabs: each shows its own panel and hides the other.
		profile.findViewById(R.id.people_media_button).performClick();
		assertEquals(View.GONE, profile.findViewById(R.id.people_info).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.people_media).getVisibility());
		profile.findViewById(R.id.people_info_button).performClick();
		assertEquals(View.VISIBLE, profile.findViewById(R.id.people_info).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.people_media).getVisibility());
	}

	@Test
	public void photoOpensThePagerThereAndASingleTapClosesIt() {
		SinglePeopleActivity profile = openProfile();
		profile.findViewById(R.id.people_media_button).performClick();
		GridView grid = profile.findViewById(R.id.gridimages);
		// The media tab lists two photos for this person.
		assertEquals(2, grid.getAdapter().getCount());
		// Clicks the second photo, position 1, as the grid would on a tap.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ViewImageActivity viewer = Screens.follow(profile, ViewImageActivity.class);
		ViewPager pager = viewer.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The viewer opens on the tapped photo and holds both pictures in its pager.
		assertEquals(1, pager.getCurrentItem());
		Set<Integer> pictures = new HashSet<>();
		// Reads the pages the pager has created; with two pages both are present, so the set must
		// be exactly p1 and p2.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pictures.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(new HashSet<>(Arrays.asList(R.drawable.p1, R.drawable.p2)), pictures);

		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make a single tap.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		// The screen is not closed right away; the tap finishes it only after the main looper's
		// clock moves on by a second.
		assertFalse(viewer.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void shareOffersTheNameAndPictureToOtherAppsButFacebook() {
		SinglePeopleActivity profile = openProfile();
		for (String app : new String[] {"com.example.mail", "com.facebook.katana"}) {
			ResolveInfo target = new ResolveInfo();
			target.activityInfo = new ActivityInfo();
			target.activityInfo.packageName = app;
			target.activityInfo.name = app + ".Share";
			target.nonLocalizedLabel = app;
			shadowOf(profile.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
		}
		profile.findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Andrei Dumitrescu", shared.getStringExtra(Intent.EXTRA_TEXT));
		// The shared stream is the profile picture as an android.resource URI built from the
		// drawable id.
		assertEquals(Uri.parse("android.resource://torrirex.walik.wippo/" + R.drawable.p2), shared.getParcelableExtra(Intent.EXTRA_STREAM));
		Parcelable[] targets = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		// Only com.example.mail remains among the chooser's initial intents.
		assertEquals(1, targets.length);
		assertEquals("com.example.mail", ((Intent) targets[0]).getPackage());
	}
}
