package start;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: MainActivity, the launcher, with the store server stand-in, then the inputs given in
 * -Dinput (comma separated, see AppDriver.input). Each screen goes to target/screens.
 * -Dconfig=FILE starts another build, with that config.xml in place of the shipped one;
 * -Dlink=URI starts it by a VIEW link; -Dstorage=DIR first copies DIR's files onto the device's
 * external storage (e.g. MBookTester/..., Android/obb/PACKAGE/..., Android/data/PACKAGE/cache/...).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		String config = System.getProperty("config");
		String link = System.getProperty("link");
		if (System.getProperty("storage") != null) {
			AppDriver.deviceStorage();
			Path from = Paths.get(System.getProperty("storage"));
			try (Stream<Path> files = Files.walk(from)) {
				for (Path f : (Iterable<Path>) files::iterator) {
					Path to = Environment.getExternalStorageDirectory().toPath().resolve(from.relativize(f).toString());
					if (Files.isDirectory(f)) {
						if (!Files.isDirectory(to)) {
							Files.createDirectories(to);
						}
					} else {
						Files.copy(f, to);
					}
				}
			}
		}
		AppDriver app = config == null ? AppDriver.launch()
				: link == null ? AppDriver.launch(new String(Files.readAllBytes(Paths.get(config)), StandardCharsets.UTF_8))
				: AppDriver.launch(new String(Files.readAllBytes(Paths.get(config)), StandardCharsets.UTF_8), link);
		try {
			List<String> shelf = app.show("start");
			for (String step : System.getProperty("input", "").split(",")) {
				if (!step.isEmpty()) {
					app.input(step);
					app.show(step);
				}
			}
			if (config == null) {
				assertTrue(shelf.toString(), shelf.contains("Picture Book"));
			}
		} finally {
			app.stop();
		}
	}
}
