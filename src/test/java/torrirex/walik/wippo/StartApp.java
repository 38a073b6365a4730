package torrirex.walik.wippo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example, not a test: starts the app under Robolectric the way Android does (the Application,
 * then the activity that the manifest names as launcher) and prints what the home screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		print(Screens.start().getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("[" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ImageView) {
			System.out.print("(image) ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
