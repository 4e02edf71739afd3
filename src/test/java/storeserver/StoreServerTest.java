package storeserver;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The store server stand-in on its own: answers, the purchase branch and the zip layout. */
public class StoreServerTest {
	private StoreServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StoreServer.start(0, Paths.get("stubs/storeserver/data"));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private byte[] get(String page) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.port() + "/" + page).openConnection();
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private String text(String page) throws Exception {
		return new String(get(page), StandardCharsets.UTF_8);
	}

	@Test
	public void accountsAndSearch() throws Exception {
		assertTrue(text("login.htm?userid=reader&userpw=reader1234&app_id=x").contains("<result>0</result>"));
		assertTrue(text("login.htm?userid=reader&userpw=wrong&app_id=x").contains("<result>5</result>"));
		assertTrue(text("login.htm?userid=nobody&userpw=x&app_id=x").contains("<result>4</result>"));
		assertTrue(text("search.htm?opt=1&start=0&count=20&device_type=200&text=lee").contains("<id>102</id>"));
		assertTrue(text("search.htm?opt=0&start=0&count=20&device_type=200&text=zzz").contains("<itemlist>\n</itemlist>"));
	}

	@Test
	public void paidBookNeedsPurchase() throws Exception {
		String chk = "download_chk.htm?isfree=n&userid=reader&userpw=reader1234&mbookid=102&device_type=200&deviceid=d&content_type=AA";
		assertTrue(text(chk).contains("<result>0</result>"));
		text("register.htm?userid=amy&userpw=pw1&email=amy%40example.com");
		String key = Files.readAllLines(mServer.workDir().resolve("mail.txt")).get(0).replaceAll(".*key=", "");
		assertTrue(text("verify_email.htm?userid=amy&key=" + key).contains("<result>0</result>"));
		String amy = chk.replace("reader1234", "pw1").replace("reader", "amy");
		assertTrue(text(amy).contains("<result>8</result>"));
		assertTrue(text(amy.replace("download_chk", "downconfirm")).contains("<result>0</result>"));
		assertTrue(text(amy).contains("<result>0</result>"));
		assertTrue(text("download_chk.htm?isfree=y&mbookid=999&device_type=200&deviceid=d&content_type=AA").contains("<result>6</result>"));
	}

	@Test
	public void downloadIsZipOfTheBookFolder() throws Exception {
		byte[] zip = get("download_request.htm?isfree=y&mbookid=101&device_type=200&deviceid=d&content_type=AA");
		List<String> names = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) names.add(e.getName());
		}
		for (String name : names) assertTrue(name, name.startsWith("PictureBook.mbook/"));
		assertTrue(names.contains("PictureBook.mbook/BookInfo.xml"));
		assertTrue(names.contains("PictureBook.mbook/cover.jpg"));
		assertTrue(names.contains("PictureBook.mbook/S1.section/SectionInfo.xml"));
	}
}
