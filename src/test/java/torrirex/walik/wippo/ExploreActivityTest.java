/*
 * Robolectric tests of the home screen: the bundled category list, opening a category, the search
 * field with its matches, blank input and no-match dialog, and the links between screens. Each
 * test starts the app through Screens, follows the started intents, and runs the background tasks
 * before reading the filled lists.
 */
package torrirex.walik.wippo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExploreActivityTest {
	/**
	 * Types the words, fires the search action as the keyboard would, opens the resulting list
	 * screen and lets its rows load.
	 */
	private static PeopleActivity search(ExploreActivity home, String words) {
		EditText field = home.findViewById(R.id.search_field);
		field.setText(words);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		PeopleActivity people = Screens.follow(home, PeopleActivity.class);
		Screens.finishBackground();
		return people;
	}

	@Test
	public void startListsTheBundledCategories() {
		ViewGroup categories = Screens.start().findViewById(R.id.categories_list);
		assertEquals(Arrays.asList("Artă", "Sport", "Știință"), Screens.texts(categories, R.id.name));
		ImageView image = categories.getChildAt(1).findViewById(R.id.image);
		// The second row shows the drawable of its category, checked by the resource id it was
		// created from.
		assertEquals(R.drawable.sport, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void categoryRowOpensItsPeopleWithTheBackLink() {
		ExploreActivity home = Screens.start();
		((ViewGroup) home.findViewById(R.id.categories_list)).getChildAt(0).performClick();
		// Tapping the first category row must start PeopleActivity.
		PeopleActivity people = Screens.follow(home, PeopleActivity.class);
		Screens.finishBackground();
		// A list opened from a category shows the link back to the home screen.
		assertEquals(View.VISIBLE, people.findViewById(R.id.explore_back).getVisibility());
		assertEquals(Arrays.asList("Ana Popescu", "Andrei Dumitrescu", "Ioana Marin", "Radu Moldovan", "Paul Vasile"),
				Screens.texts(people.findViewById(R.id.people_list), R.id.people_list_item_title));
	}

	@Test
	public void searchListsThePeopleWhoseNameHoldsAnyWord() {
		// Matching ignores case and accepts any of the words, so lower-case "ion" and upper-case
		// "DARIA" each find one person.
		PeopleActivity people = search(Screens.start(), "ion DARIA");
		assertEquals(View.VISIBLE, people.findViewById(R.id.explore_back).getVisibility());
		assertEquals(Arrays.asList("Ion Ionescu", "Daria Munteanu"),
				Screens.texts(people.findViewById(R.id.people_list), R.id.people_list_item_title));
	}

	@Test
	public void searchOfOnlySpacesListsEveryone() {
		PeopleActivity people = search(Screens.start(), "   ");
		// Words made only of spaces filter nothing, so all 13 people are listed.
		assertEquals(13, ((ViewGroup) people.findViewById(R.id.people_list)).getChildCount());
	}

	@Test
	public void searchWithNoMatchShowsTheNotFoundDialog() {
		ExploreActivity home = Screens.start();
		EditText field = home.findViewById(R.id.search_field);
		field.setText("xyz");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// With no match, no screen is started; a dialog shows the not-found message instead.
		assertNull(shadowOf(home).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.not_found_any_people), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void linksOpenTheirScreens() {
		ExploreActivity home = Screens.start();
		Screens.click(home, R.id.video_textview, VideoActivity.class);
		AboutActivity about = Screens.click(home, R.id.about_textview, AboutActivity.class);
		// The about text is read from the first view placed in the window's content frame.
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.about_text), text.getText().toString());
		PeopleActivity people = Screens.click(home, R.id.people_textview, PeopleActivity.class);
		// Screens.click checks each link's target class, and the same list screen is reused for
		// every link.
		Screens.click(people, R.id.explore_textview, ExploreActivity.class);
		Screens.click(people, R.id.about_textview, AboutActivity.class);
		Screens.click(people, R.id.video_textview, VideoActivity.class);
		((ViewGroup) people.findViewById(R.id.people_list)).getChildAt(0).performClick();
		SinglePeopleActivity profile = Screens.follow(people, SinglePeopleActivity.class);
		Screens.click(profile, R.id.explore_textview, ExploreActivity.class);
		Screens.click(profile, R.id.about_textview, AboutActivity.class);
		Screens.click(profile, R.id.video_textview, VideoActivity.class);
		// The back links finish their screens rather than start new ones.
		profile.findViewById(R.id.people_back).performClick();
		assertTrue(profile.isFinishing());
		people.findViewById(R.id.explore_back).performClick();
		assertTrue(people.isFinishing());
	}
}
