package start;

import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: MainActivity, the launcher, with the store server stand-in, then the inputs given in
 * -Dinput (comma separated, see AppDriver.input). Each screen goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			List<String> shelf = app.show("start");
			for (String step : System.getProperty("input", "").split(",")) {
				if (!step.isEmpty()) {
					app.input(step);
					app.show(step);
				}
			}
			assertTrue(shelf.toString(), shelf.contains("Picture Book"));
		} finally {
			app.stop();
		}
	}
}
