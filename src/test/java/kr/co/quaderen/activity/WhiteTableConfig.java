package kr.co.quaderen.activity;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.AssetManager;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Tests only: the app's assets, with config.xml asking for the white table concept (TableType 2),
 * the one whose shelf offers the update button and whose library has a delete mode.
 */
@Implements(AssetManager.class)
public class WhiteTableConfig extends ShadowArscAssetManager14 {
	@RealObject
	private AssetManager mReal;

	@Implementation
	protected InputStream open(String fileName, int accessMode) throws IOException {
		InputStream in = reflector(Real.class, mReal).open(fileName, accessMode);
		if (!fileName.equals("config.xml")) {
			return in;
		}
		String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		return new ByteArrayInputStream(xml.replace("<TableType>0</TableType>", "<TableType>2</TableType>").getBytes(StandardCharsets.UTF_8));
	}

	@ForType(AssetManager.class)
	interface Real {
		@Direct
		InputStream open(String fileName, int accessMode);
	}
}
