/*
 * Checks that the full people list shows its first rows at once and adds the rest from a
 * background task. It also checks the row borders, the thumbnails, and that a tap opens a profile.
 */
package torrirex.walik.wippo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {
	@Test
	public void listShowsTenRowsAtOnceThenAppendsTheRestAndOpensARow() {
		PeopleActivity people = Screens.click(Screens.start(), R.id.people_textview, PeopleActivity.class);
		ViewGroup rows = people.findViewById(R.id.people_list);
		// Only ten rows exist before the background work runs.
		assertEquals(10, rows.getChildCount());
		assertEquals(View.GONE, people.findViewById(R.id.explore_back).getVisibility());
		// Runs the pending task and the rows it posted, after which the list holds 13 rows.
		Screens.finishBackground();

		List<String> names = Screens.texts(rows, R.id.people_list_item_title);
		assertEquals(13, names.size());
		assertEquals("Sorin Lazăr", names.get(10));
		assertEquals("Paul Vasile", names.get(12));
		assertEquals("Expoziții la Paris și Viena", Screens.texts(rows, R.id.people_list_item_desc).get(0));
		List<Boolean> borders = Screens.borders(rows);
		// Every row but the last keeps its border.
		assertEquals(Collections.nCopies(12, true), borders.subList(0, 12));
		assertEquals(false, borders.get(12));
		ImageView thumb = rows.getChildAt(1).findViewById(R.id.people_list_item_image);
		assertEquals(R.drawable.thumb_p2, shadowOf(thumb.getDrawable()).getCreatedFromResId());

		rows.getChildAt(11).performClick();
		Intent profile = shadowOf(people).getNextStartedActivity();
		assertEquals(SinglePeopleActivity.class.getName(), profile.getComponent().getClassName());
		// The position goes out as the decimal string "11" under "index".
		assertEquals("11", profile.getStringExtra("index"));
	}
}
