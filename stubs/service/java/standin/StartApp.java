/*
 * Starts the app here as a person would: the web-service stand-in, then the launcher activity in
 * Robolectric, and prints what its first screen shows. Run it with the README's start command.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TableLayout;

import com.cyretor.R;
import com.cyretor.functions.Main;
import com.cyretor.main.TabsFragmentActivity;

import objects.Publications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		WebServiceStandIn service = WebServiceStandIn.startForApp();
		System.out.println("Web-service stand-in: " + service.url());
		TabsFragmentActivity activity = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
		TableLayout shop = (TableLayout) activity.findViewById(R.id.tblLayout);
		for (int i = 0; i < 500 && shop.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("Title: " + activity.navigation_bar.getTitle());
		for (int i = 0; i < activity.navigation_bar.getTabCount(); i++) {
			System.out.println("Tab: " + activity.navigation_bar.getTabAt(i).getText());
		}
		for (Publications publication : new Main().getPublications(activity)) {
			System.out.println("Shop publication " + publication.PublicationID + ": " + publication.Name + " (logo " + publication.FirstPicture + ")");
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("Started: " + next.getComponent().getShortClassName());
		}
		service.stop();
	}
}
