package torrirex.walik.wippo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as Android does (Robolectric has already run the manifest's Application) and
 * follows the intents that its screens send.
 */
final class Screens {
	private static PausedExecutorService background;

	static ExploreActivity start() {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Context context = RuntimeEnvironment.getApplication();
		return (ExploreActivity) open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen that `from` started last, which must be of the given class. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return expected.cast(open(next));
	}

	static <T extends Activity> T click(Activity from, int id, Class<T> expected) {
		from.findViewById(id).performClick();
		return follow(from, expected);
	}

	/** The text of view `id` in each row of `list`. */
	static List<String> texts(ViewGroup list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Whether each row of `list` still has its border. */
	static List<Boolean> borders(ViewGroup list) {
		List<Boolean> borders = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			borders.add(list.getChildAt(i).findViewById(R.id.people_list_item_border) != null);
		}
		return borders;
	}

	/** Runs the AsyncTasks started so far, then the rows they posted to the UI thread. */
	static void finishBackground() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
