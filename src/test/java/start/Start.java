package start;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: MainActivity, the launcher, with the store server stand-in, then the inputs given in
 * -Dinput (comma separated, see AppDriver.input). Each screen goes to target/screens. -Dconfig=file
 * starts with that config.xml in place of the shipped one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		String config = System.getProperty("config", "");
		AppDriver app = config.isEmpty() ? AppDriver.launch()
				: AppDriver.launch(new String(Files.readAllBytes(Paths.get(config)), StandardCharsets.UTF_8));
		try {
			List<String> shelf = app.show("start");
			for (String step : System.getProperty("input", "").split(",")) {
				if (!step.isEmpty()) {
					app.input(step);
					app.show(step);
				}
			}
			assertTrue(shelf.toString(), !config.isEmpty() || shelf.contains("Picture Book"));
		} finally {
			app.stop();
		}
	}
}
