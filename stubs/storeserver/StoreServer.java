// Stand-in for the store server the app talks to (the real one can't be had). JDK only, one file:
// run alone with `java stubs/storeserver/StoreServer.java [dataDir] [port] [workDir]`, or from test
// code with StoreServer.start(port, dataDir) ... stop(). Page and parameter names follow
// src/main/res/values/server.xml; the answers follow the app's parsers (kr.co.quaderen.xml).
// The data dir is copied to a work dir at start; only the copy is read (again at every request) and written.
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StoreServer {

	static final class Folder { String id, parent, name, desc, thumb; }

	static final class Book {
		String id, folder, title, subtitle, author, publisher, price, sample, recommend, issue, modified, thumb, pages, product, desc;
		boolean paid() { return Double.parseDouble(price) > 0; }
	}

	static final class Account {
		String id, pw, email, verified;	// verified: "Y", or the key of the pending e-mail check
		Set<String> purchased = new LinkedHashSet<String>();
	}

	private HttpServer mServer;	// null while offline
	private int mPort;
	private final Path mWork;
	private final boolean mTempWork;
	private boolean mVerbose;
	private boolean mHold;
	private int mHeld;	// book files waiting while held

	private final List<Folder> mFolders = new ArrayList<Folder>();
	private final List<Book> mBooks = new ArrayList<Book>();
	private final Map<String, Account> mAccounts = new LinkedHashMap<String, Account>();
	private final Set<String> mAuthCodes = new LinkedHashSet<String>();
	private final List<String[]> mNotifications = new ArrayList<String[]>();	// id time folder mbook_id event_url etc message
	private final List<String[]> mBanners = new ArrayList<String[]>();		// banner_no folder img_url ad_url
	private final List<String[]> mReadings = new ArrayList<String[]>();		// auth_key book_id book_detail_id last_reading_date local_position global_position reading_time
	private final Map<String, Integer> mDownloads = new HashMap<String, Integer>();	// book id -> confirmed downloads

	public static void main(String[] args) throws IOException {
		Path data = Paths.get(args.length > 0 ? args[0] : "stubs/storeserver/data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		StoreServer server = args.length > 2 ? start(port, data, Paths.get(args[2])) : start(port, data);
		server.mVerbose = true;
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("store server on http://127.0.0.1:" + server.port() + "/ data " + data + " work dir " + server.workDir());
	}

	/** Starts on 127.0.0.1:port (0 = any free port) with a fresh temp copy of dataDir, removed again by stop(). */
	public static StoreServer start(int port, Path dataDir) throws IOException {
		return new StoreServer(port, dataDir, Files.createTempDirectory("storeserver"), true);
	}

	/** Same, with a work dir that is kept: the data is copied into it only if it does not exist yet. */
	public static StoreServer start(int port, Path dataDir, Path workDir) throws IOException {
		return new StoreServer(port, dataDir, workDir, false);
	}

	private StoreServer(int port, Path dataDir, Path workDir, boolean tempWork) throws IOException {
		mWork = workDir;
		mTempWork = tempWork;
		if (tempWork || !Files.exists(workDir)) copyTree(dataDir, workDir);
		load();
		listen(port);
	}

	private void listen(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		// a thread per request, so that a held book file keeps no other page waiting
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
		mPort = mServer.getAddress().getPort();
	}

	/** Off closes the port, as for a device without a network; on opens it again, with the same work dir. */
	public void online(boolean on) throws IOException {
		if (on && mServer == null) {
			listen(mPort);
		} else if (!on && mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
	}

	/** While held, a book's file (download_request.htm) waits to be sent; the other pages answer. */
	public synchronized void hold(boolean on) {
		mHold = on;
		notifyAll();
	}

	/** The book files waiting now. */
	public synchronized int held() { return mHeld; }

	public int port() { return mPort; }

	public Path workDir() { return mWork; }

	public void stop() {
		if (mServer != null) mServer.stop(0);
		if (mTempWork) {
			try (Stream<Path> walk = Files.walk(mWork)) {
				for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// ---- data files ------------------------------------------------------------------------

	private static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> walk = Files.walk(from)) {
			for (Path p : walk.collect(Collectors.toList())) {
				Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(q);
				else Files.copy(p, q);
			}
		}
	}

	/** Rows of a tab separated file; blank lines and lines starting with # are skipped. */
	private List<String[]> rows(String name, int columns) throws IOException {
		List<String[]> ret = new ArrayList<String[]>();
		Path file = mWork.resolve(name);
		if (!Files.exists(file)) return ret;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			ret.add(Arrays.copyOf(line.split("\t", -1), columns));
		}
		return ret;
	}

	private void load() throws IOException {
		for (String[] r : rows("catalog.tsv", 16)) {
			if (r[0].equals("folder")) {
				Folder f = new Folder();
				f.id = r[1]; f.parent = r[2]; f.name = r[3]; f.desc = r[4]; f.thumb = r[5];
				mFolders.add(f);
			} else if (r[0].equals("book")) {
				Book b = new Book();
				b.id = r[1]; b.folder = r[2]; b.title = r[3]; b.subtitle = r[4]; b.author = r[5]; b.publisher = r[6];
				b.price = r[7]; b.sample = r[8]; b.recommend = r[9]; b.issue = r[10]; b.modified = r[11];
				b.thumb = r[12]; b.pages = r[13]; b.product = r[14]; b.desc = r[15];
				mBooks.add(b);
			}
		}
		for (String[] r : rows("accounts.tsv", 5)) {
			Account a = new Account();
			a.id = r[0]; a.pw = r[1]; a.email = r[2]; a.verified = r[3];
			if (r[4] != null && !r[4].isEmpty()) a.purchased.addAll(Arrays.asList(r[4].split(",")));
			mAccounts.put(a.id, a);
		}
		for (String[] r : rows("authcodes.tsv", 1)) mAuthCodes.add(r[0]);
		mNotifications.addAll(rows("notifications.tsv", 7));
		mBanners.addAll(rows("banners.tsv", 4));
		mReadings.addAll(rows("y2b.tsv", 7));
		for (String[] r : rows("downloads.tsv", 5)) mDownloads.merge(r[2], 1, Integer::sum);
	}

	/** Reads the data files again, so that a change made in the work dir counts from the next request. */
	private void reload() throws IOException {
		mFolders.clear();
		mBooks.clear();
		mAccounts.clear();
		mAuthCodes.clear();
		mNotifications.clear();
		mBanners.clear();
		mReadings.clear();
		mDownloads.clear();
		load();
	}

	private void saveAccounts() throws IOException {
		StringBuilder sb = new StringBuilder("# id\tpassword\te-mail\tverified (Y or the pending key)\tpurchased book ids (aNN = all of folder NN)\n");
		for (Account a : mAccounts.values())
			sb.append(a.id).append('\t').append(a.pw).append('\t').append(a.email).append('\t').append(a.verified)
				.append('\t').append(String.join(",", a.purchased)).append('\n');
		Files.write(mWork.resolve("accounts.tsv"), sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void saveReadings() throws IOException {
		StringBuilder sb = new StringBuilder("# auth_key\tbook_id\tbook_detail_id\tlast_reading_date\tlocal_position\tglobal_position\treading_time\n");
		for (String[] r : mReadings) sb.append(String.join("\t", r)).append('\n');
		Files.write(mWork.resolve("y2b.tsv"), sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void append(String name, String line) throws IOException {
		Files.write(mWork.resolve(name), (line + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

	// ---- catalog -----------------------------------------------------------------------------

	private Folder folder(String id) {
		for (Folder f : mFolders) if (f.id.equals(id)) return f;
		return null;
	}

	private Book book(String id) {
		for (Book b : mBooks) if (b.id.equals(id)) return b;
		return null;
	}

	private List<Folder> children(String id) {
		List<Folder> ret = new ArrayList<Folder>();
		for (Folder f : mFolders) if (f.parent.equals(id)) ret.add(f);
		return ret;
	}

	/** The folder and all folders below it, depth first. */
	private List<String> subtree(String id) {
		List<String> ret = new ArrayList<String>();
		ret.add(id);
		for (Folder f : children(id)) ret.addAll(subtree(f.id));
		return ret;
	}

	private List<Book> booksIn(String folderId, boolean deep) {
		List<Book> ret = new ArrayList<Book>();
		for (String f : deep ? subtree(folderId) : Arrays.asList(folderId))
			for (Book b : mBooks) if (b.folder.equals(f)) ret.add(b);
		return ret;
	}

	/** Keeps price_opt 1 free books, 2 paid books; 0 or anything else keeps all. */
	private static List<Book> priced(List<Book> books, String opt) {
		if (!"1".equals(opt) && !"2".equals(opt)) return books;
		return books.stream().filter(b -> b.paid() == "2".equals(opt)).collect(Collectors.toList());
	}

	private static <T> List<T> page(List<T> list, Map<String, String> q) {
		int start = Math.max(0, toInt(q.get("start"), 0));
		int count = toInt(q.get("count"), 0);
		if (start >= list.size()) return new ArrayList<T>();
		int end = count > 0 ? Math.min(list.size(), start + count) : list.size();
		return list.subList(start, end);
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** A purchase of the book itself or of "a" + one of the folders that hold it. */
	private boolean owns(Account a, Book b) {
		if (a.purchased.contains(b.id)) return true;
		for (Folder f = folder(b.folder); f != null; f = folder(f.parent))
			if (a.purchased.contains("a" + f.id)) return true;
		return false;
	}

	// ---- XML ---------------------------------------------------------------------------------

	private static String esc(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void tag(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append(">\n");
	}

	private static String result(int code, String msg) {
		StringBuilder sb = new StringBuilder();
		tag(sb, "result", "" + code);
		if (msg != null) tag(sb, "result_msg", msg);
		return sb.toString();
	}

	private static String booksXml(List<Book> books) {
		StringBuilder sb = new StringBuilder(result(0, null)).append("<itemlist>\n");
		for (Book b : books) {
			sb.append("<item>\n");
			tag(sb, "type", "book");
			tag(sb, "id", b.id);
			tag(sb, "thumbnail", b.thumb);
			tag(sb, "preview", b.sample);
			tag(sb, "download", "Y");
			tag(sb, "downloadable", "Y");
			tag(sb, "title", b.title);
			tag(sb, "subtitle", b.subtitle);
			tag(sb, "author", b.author);
			tag(sb, "publisher", b.publisher);
			tag(sb, "pages", b.pages);
			tag(sb, "issue_date", b.issue);
			tag(sb, "modified_date", b.modified);
			tag(sb, "price", b.price);
			tag(sb, "description", b.desc);
			tag(sb, "sample", b.sample);
			tag(sb, "product_identifier", b.product);
			sb.append("</item>\n");
		}
		return sb.append("</itemlist>\n").toString();
	}

	private String storeXml(List<Folder> folders) {
		StringBuilder sb = new StringBuilder(result(0, null)).append("<itemlist>\n");
		for (Folder f : folders) {
			sb.append("<item>\n");
			tag(sb, "type", "folder");
			tag(sb, "id", f.id);
			tag(sb, "name", f.name);
			tag(sb, "description", f.desc);
			tag(sb, "subitems", "" + children(f.id).size());
			tag(sb, "books", "" + booksIn(f.id, false).size());
			tag(sb, "thumbnail", f.thumb);
			sb.append("</item>\n");
		}
		return sb.append("</itemlist>\n").toString();
	}

	// ---- HTTP --------------------------------------------------------------------------------

	private static Map<String, String> query(String raw) {
		// Later values win: the category walk sends folder_id twice and means the last one.
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (IllegalArgumentException | IOException e) {
				// the app sends most values raw; keep them as they came
			}
			q.put(name, value);
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void xml(HttpExchange ex, int status, String inner) throws IOException {
		String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xml>\n" + inner + "</xml>\n";
		send(ex, status, "text/xml; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String page = ex.getRequestURI().getPath().substring(1);
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (mVerbose) System.out.println(ex.getRequestMethod() + " /" + page + " "
					+ q.toString().replaceAll("(userpw|newpw)=[^,}]*", "$1=***"));
			reload();
			route(ex, page, q);
		} catch (Exception e) {
			e.printStackTrace();
			xml(ex, 500, result(99, "server error: " + e));
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String page, Map<String, String> q) throws IOException {
		switch (page) {
		case "login.htm":
		case "appuserlogin.htm": {
			int code = check(q.get("userid"), q.get("userpw"), true);
			xml(ex, 200, result(code, code == 0 ? "login ok" : null));
			break;
		}
		case "register.htm":
			xml(ex, 200, register(ex, q.get("userid"), q.get("userpw"), q.get("email")));
			break;
		case "verify_email.htm": {
			// The link the server would mail after register.htm.
			Account a = mAccounts.get(q.get("userid"));
			boolean ok = a != null && (a.verified.equals("Y") || a.verified.equals(q.get("key")));
			if (ok) { a.verified = "Y"; saveAccounts(); }
			xml(ex, 200, result(ok ? 0 : 1, ok ? "e-mail verified" : "unknown user or key"));
			break;
		}
		case "modify.htm":
		case "customer_modify.htm": {
			int code = check(q.get("userid"), q.get("userpw"), false);
			String pw = q.get("newpw");
			if (code == 0 && (pw == null || pw.isEmpty())) code = 9;
			if (code == 0) { mAccounts.get(q.get("userid")).pw = pw; saveAccounts(); }
			xml(ex, 200, result(code, code == 9 ? "new password missing" : null));
			break;
		}
		case "memberout.htm": {
			int code = check(q.get("userid"), q.get("userpw"), false);
			if (code == 0) { mAccounts.remove(q.get("userid")); saveAccounts(); }
			xml(ex, 200, result(code, null));
			break;
		}
		case "authcode_check.htm": {
			boolean ok = mAuthCodes.contains(q.get("authcode"));
			xml(ex, 200, result(ok ? 0 : 1, ok ? "authority code accepted" : "unknown authority code"));
			break;
		}
		case "booklist.htm": {
			int code = check(q.get("userid"), q.get("userpw"), false);
			StringBuilder sb = new StringBuilder(result(code, null));
			if (code == 0) tag(sb, "bookidlist", String.join(",", mAccounts.get(q.get("userid")).purchased));
			xml(ex, 200, sb.toString());
			break;
		}
		case "bookitems.htm": {
			int code = check(q.get("userid"), q.get("userpw"), false);
			if (code != 0) { xml(ex, 200, result(code, null)); break; }
			Account a = mAccounts.get(q.get("userid"));
			Set<String> mine = new LinkedHashSet<String>();
			for (Book b : mBooks) if (owns(a, b)) mine.add(b.id);
			for (String[] r : rows("downloads.tsv", 5)) if (a.id.equals(r[1])) mine.add(r[2]);
			xml(ex, 200, booksXml(mine.stream().map(this::book).filter(b -> b != null).collect(Collectors.toList())));
			break;
		}
		case "store.htm": {
			// Category tree: the sub-folders of a folder (the top folders without folder_id). A folder
			// without sub-folders answers with its books instead (paged by start and count).
			String id = q.get("folder_id");
			if (id == null) {
				xml(ex, 200, storeXml(children("")));
			} else if (folder(id) == null) {
				xml(ex, 200, result(1, "unknown folder"));
			} else if (!children(id).isEmpty()) {
				xml(ex, 200, storeXml(children(id)));
			} else {
				xml(ex, 200, booksXml(page(booksIn(id, false), q)));
			}
			break;
		}
		case "store_books.htm":
		case "customer_mbook.htm": {
			// The shelf of a folder: its books and those of all folders below it. Without folder_id
			// (the tester list) the whole catalog.
			String id = q.get("folder_id");
			if (id != null && folder(id) == null) { xml(ex, 200, result(1, "unknown folder")); break; }
			xml(ex, 200, booksXml(page(id == null ? mBooks : booksIn(id, true), q)));
			break;
		}
		case "recommend.htm": {
			List<Book> list = mBooks.stream().filter(b -> "Y".equals(b.recommend)).collect(Collectors.toList());
			xml(ex, 200, booksXml(page(priced(list, q.get("price_opt")), q)));
			break;
		}
		case "bestseller.htm": {
			List<Book> list = new ArrayList<Book>(mBooks);
			list.sort(Comparator.comparing((Book b) -> -mDownloads.getOrDefault(b.id, 0)));
			xml(ex, 200, booksXml(page(priced(list, q.get("price_opt")), q)));
			break;
		}
		case "recent.htm": {
			List<Book> list = new ArrayList<Book>(mBooks);
			list.sort(Comparator.comparing((Book b) -> b.issue).reversed());
			xml(ex, 200, booksXml(page(priced(list, q.get("price_opt")), q)));
			break;
		}
		case "search.htm":
			xml(ex, 200, booksXml(page(search(q), q)));
			break;
		case "download_chk.htm": {
			int code = downloadCheck(q);
			xml(ex, 200, result(code, code == 8 ? "this book must be bought first" : null));
			break;
		}
		case "download_request.htm": {
			int code = downloadCheck(q);
			if (code != 0) { xml(ex, code == 6 ? 404 : 403, result(code, null)); break; }
			Book b = book(q.get("mbookid"));
			for (mHeld++; mHold; ) {
				try { wait(); } catch (InterruptedException e) { break; }
			}
			mHeld--;
			sendZip(ex, "BA".equals(q.get("content_type")) && b.paid() ? b.id + ".preview" : b.id);
			break;
		}
		case "downconfirm.htm":
			xml(ex, 200, result(downConfirm(q), null));
			break;
		case "bd_mbook.htm": {
			// Background download of a book a notification pushed; free books pass as well.
			Book b = book(q.get("mbookid"));
			boolean pushed = b != null && mNotifications.stream().anyMatch(n -> b.id.equals(n[3]));
			if (b == null || (b.paid() && !pushed)) { xml(ex, b == null ? 404 : 403, result(b == null ? 6 : 8, null)); break; }
			sendZip(ex, b.id);
			break;
		}
		case "get_notification.htm":
			xml(ex, 200, notifications(q.get("time"), q.get("folder_id")));
			break;
		case "get_banner_list.htm":
			xml(ex, 200, banners(q.get("category_id")));
			break;
		case "set_view_data.htm":
			xml(ex, 200, statistics(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			break;
		case "debug_log.htm":
			append("debug_log.txt", now("yyyyMMddHHmmss") + "\t" + q.get("log"));
			xml(ex, 200, result(0, null));
			break;
		case "y2b_info.htm":
		case "y2b_save.htm":
			y2b(ex, page.equals("y2b_save.htm"), q);
			break;
		case "y2b_file.htm": {
			String key = q.get("auth_key"), id = q.get("book_detail_id");
			boolean lent = mReadings.stream().anyMatch(r -> r[0].equals(key) && r[2].equals(id));
			if (!lent || book(id) == null) { send(ex, 404, "text/plain", "not lent".getBytes(StandardCharsets.UTF_8)); break; }
			sendZip(ex, id);
			break;
		}
		default:
			sendStatic(ex, page);
		}
	}

	// ---- accounts ----------------------------------------------------------------------------

	/** 0 ok, 4 unknown user, 5 wrong password, 3 e-mail not verified (checked only when asked). */
	private int check(String id, String pw, boolean needVerified) {
		Account a = id == null ? null : mAccounts.get(id);
		if (a == null) return 4;
		if (!a.pw.equals(pw)) return 5;
		if (needVerified && !a.verified.equals("Y")) return 3;
		return 0;
	}

	/** 0 registered (mail sent), 1 id taken, 2 e-mail taken, 3 same id and e-mail still waiting for the check. */
	private String register(HttpExchange ex, String id, String pw, String email) throws IOException {
		if (id == null || id.isEmpty() || pw == null || pw.isEmpty() || email == null || email.isEmpty())
			return result(9, "id, password and e-mail are needed");
		Account old = mAccounts.get(id);
		if (old != null) return result(old.email.equalsIgnoreCase(email) && !old.verified.equals("Y") ? 3 : 1, null);
		for (Account a : mAccounts.values()) if (a.email.equalsIgnoreCase(email)) return result(2, null);
		Account a = new Account();
		a.id = id; a.pw = pw; a.email = email; a.verified = UUID.randomUUID().toString().substring(0, 8);
		mAccounts.put(id, a);
		saveAccounts();
		String link = "http://" + host(ex) + "/verify_email.htm?userid=" + id + "&key=" + a.verified;
		append("mail.txt", now("yyyyMMddHHmmss") + "\t" + email + "\t" + link);
		if (mVerbose) System.out.println("mail to " + email + ": " + link);
		return result(0, null);
	}

	private String host(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Host");
		return h != null ? h : "127.0.0.1:" + port();
	}

	// ---- search ------------------------------------------------------------------------------

	/** opt 0 title, 1 author, 2 publisher; case-insensitive part of the text; inside folder_id when it is a known folder. */
	private List<Book> search(Map<String, String> q) {
		String text = q.getOrDefault("text", "").toLowerCase();
		String opt = q.getOrDefault("opt", "0");
		String folderId = q.get("folder_id");
		List<Book> pool = folderId != null && folder(folderId) != null ? booksIn(folderId, true) : mBooks;
		List<Book> ret = new ArrayList<Book>();
		if (text.isEmpty()) return ret;
		for (Book b : pool) {
			String field = opt.equals("1") ? b.author : opt.equals("2") ? b.publisher : b.title;
			if (field != null && field.toLowerCase().contains(text)) ret.add(b);
		}
		return ret;
	}

	// ---- downloads ---------------------------------------------------------------------------

	/**
	 * 0 may download; 3 e-mail not verified, 4 unknown user, 5 wrong password, 6 no such book (or no
	 * preview of it), 8 a paid book not bought by this user (no user sent counts as 4).
	 */
	private int downloadCheck(Map<String, String> q) {
		Book b = book(q.get("mbookid"));
		if (b == null) return 6;
		String user = q.get("userid");
		if (user != null) {
			int code = check(user, q.get("userpw"), true);
			if (code != 0) return code;
		}
		boolean preview = "BA".equals(q.get("content_type"));
		if (preview && !"Y".equals(b.sample)) return 6;
		if (!b.paid()) return 0;
		if (preview) return Files.isDirectory(mWork.resolve("books/" + b.id + ".preview")) ? 0 : 6;
		if (user == null) return 4;
		return owns(mAccounts.get(user), b) ? 0 : 8;
	}

	/**
	 * Records a finished download; for a paid book it is also the app's report of a store purchase
	 * (sent after billing says PURCHASED), which is kept for the user.
	 */
	private int downConfirm(Map<String, String> q) throws IOException {
		Book b = book(q.get("mbookid"));
		if (b == null) return 6;
		String user = q.get("userid");
		if (user != null) {
			int code = check(user, q.get("userpw"), true);
			if (code != 0) return code;
			Account a = mAccounts.get(user);
			if (b.paid() && !owns(a, b)) { a.purchased.add(b.id); saveAccounts(); }
		}
		append("downloads.tsv", String.join("\t", now("yyyyMMddHHmmss"), user == null ? "" : user, b.id,
				String.valueOf(q.get("deviceid")), String.valueOf(q.get("content_type"))));
		mDownloads.merge(b.id, 1, Integer::sum);
		return 0;
	}

	/** The zip made on the fly from books/<dir>/: entries Name.mbook/... */
	private void sendZip(HttpExchange ex, String dir) throws IOException {
		Path root = mWork.resolve("books").resolve(dir);
		if (!Files.isDirectory(root)) { xml(ex, 404, result(6, null)); return; }
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(root)) {
			for (Path p : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
				zip.putNextEntry(new ZipEntry(root.relativize(p).toString().replace('\\', '/')));
				zip.write(Files.readAllBytes(p));
				zip.closeEntry();
			}
		}
		send(ex, 200, "application/zip", bytes.toByteArray());
	}

	private void sendStatic(HttpExchange ex, String page) throws IOException {
		// Only the thumbnails and banner images are files to hand out.
		Path p = mWork.resolve(page).normalize();
		if ((p.startsWith(mWork.resolve("thumb")) || p.startsWith(mWork.resolve("banner"))) && Files.isRegularFile(p)) {
			send(ex, 200, page.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(p));
		} else {
			xml(ex, 404, result(404, "no such page: " + page));
		}
	}

	// ---- notifications and banners -----------------------------------------------------------

	/** Folder ids that count for a request about this folder: "" (all), its parents, itself and all below it. */
	private Set<String> related(String folderId) {
		Set<String> ret = new LinkedHashSet<String>();
		ret.add("");
		Folder f = folderId == null ? null : folder(folderId);
		if (f != null) ret.addAll(subtree(f.id));
		for (; f != null; f = folder(f.parent)) ret.add(f.id);
		return ret;
	}

	/** Notifications newer than time (yyyyMMddHHmmss), oldest first; mbook_id names the last pushed book. */
	private String notifications(String time, String folderId) {
		if (time == null || !time.matches("\\d{14}")) return result(1, "time must be yyyyMMddHHmmss");
		Set<String> folders = related(folderId);
		StringBuilder items = new StringBuilder();
		String pushed = null;
		for (String[] n : mNotifications) {
			if (n[1].compareTo(time) <= 0 || !folders.contains(n[2])) continue;
			if (!n[3].isEmpty()) pushed = n[3];
			items.append("<item>\n");
			tag(items, "id", n[0]);
			tag(items, "message", n[6]);
			tag(items, "time", n[1]);
			tag(items, "event_url", n[4]);
			tag(items, "etc", n[5]);
			items.append("</item>\n");
		}
		StringBuilder sb = new StringBuilder(result(0, null));
		if (pushed != null) tag(sb, "mbook_id", "[" + pushed + "]");
		return sb.append("<itemlist>\n").append(items).append("</itemlist>\n").toString();
	}

	private String banners(String folderId) {
		Set<String> folders = related(folderId);
		List<String[]> list = mBanners.stream().filter(b -> folders.contains(b[1])).collect(Collectors.toList());
		StringBuilder sb = new StringBuilder(result(0, null));
		tag(sb, "total_cnt", "" + list.size());
		sb.append("<itemlist>\n");
		for (String[] b : list) {
			sb.append("<item>\n");
			tag(sb, "banner_no", b[0]);
			tag(sb, "img_url", b[2]);
			tag(sb, "ad_url", b[3]);
			sb.append("</item>\n");
		}
		return sb.append("</itemlist>\n").toString();
	}

	// ---- reading statistics ------------------------------------------------------------------

	/** Parses the body the app builds (JSON with unquoted keys) and appends one row per page read. */
	private String statistics(String body) throws IOException {
		List<String> lines = new ArrayList<String>();
		try {
			// The app doubles the backslash of every \\u escape; undo that before parsing.
			Map<?, ?> root = (Map<?, ?>) new Json(body.replace("\\\\u", "\\u")).value();
			String head = String.join("\t", now("yyyyMMddHHmmss"), str(root, "device_id"), str(root, "app_id"),
					str(root, "version"), str(root, "device_type"));
			for (Object u : list(root, "user_value"))
				for (Object r : list(u, "read_value"))
					for (Object m : list(r, "mbook"))
						for (Object sec : list(m, "section")) {
							List<?> pages = list(sec, "page"), cnt = list(sec, "cnt"), time = list(sec, "time");
							for (int i = 0; i < pages.size(); i++)
								lines.add(String.join("\t", head, str(u, "user_id"), str(r, "read_date"), str(r, "check_cnt"),
										str(m, "mbook_id"), str(sec, "no_section"), str(sec, "nm_section"),
										"" + pages.get(i), "" + cnt.get(i), "" + time.get(i)));
						}
		} catch (RuntimeException e) {
			return result(1, "bad statistics data: " + e.getMessage());
		}
		for (String line : lines) append("statistics.tsv", line);
		return result(0, null);
	}

	private static List<?> list(Object map, String key) {
		Object v = ((Map<?, ?>) map).get(key);
		if (!(v instanceof List)) throw new IllegalArgumentException("missing list " + key);
		return (List<?>) v;
	}

	private static String str(Object map, String key) {
		Object v = ((Map<?, ?>) map).get(key);
		if (v == null) throw new IllegalArgumentException("missing " + key);
		return v.toString().replace('\t', ' ');
	}

	/** Just enough JSON for the statistics body: objects (keys quoted or not), arrays, strings, bare words. */
	static final class Json {
		private final String s;
		private int i;

		Json(String s) { this.s = s; }

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				ws();
				if (s.charAt(i) == '}') { i++; return m; }
				do {
					ws();
					String key = s.charAt(i) == '"' ? string() : word();
					ws();
					expect(':');
					m.put(key, value());
					ws();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("} expected at " + i);
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				ws();
				if (s.charAt(i) == ']') { i++; return l; }
				do {
					l.add(value());
					ws();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("] expected at " + i);
				return l;
			}
			return c == '"' ? string() : word();
		}

		private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

		private void expect(char c) {
			if (s.charAt(i++) != c) throw new IllegalArgumentException(c + " expected at " + (i - 1));
		}

		private String word() {
			int start = i;
			while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_.-+".indexOf(s.charAt(i)) >= 0)) i++;
			if (start == i) throw new IllegalArgumentException("value expected at " + i);
			return s.substring(start, i);
		}

		private String string() {
			StringBuilder sb = new StringBuilder();
			expect('"');
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c != '\\') { sb.append(c); continue; }
				c = s.charAt(i++);
				switch (c) {
				case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				default: sb.append(c);
				}
			}
			return sb.toString();
		}
	}

	// ---- Y2Books reading info (viewer mode) --------------------------------------------------

	/**
	 * info: the reading info of every book lent under auth_key, each with a filename URL to fetch it.
	 * save: also stores last_reading_date, local_position, global_position and reading_time given for
	 * book_id. Codes: 200 ok, 400 parameters missing, 401 unknown auth_key, 404 unknown book.
	 */
	private void y2b(HttpExchange ex, boolean save, Map<String, String> q) throws IOException {
		String key = q.get("auth_key"), id = q.get("book_id");
		int code = 200;
		if (key == null || id == null) code = 400;
		else if (mReadings.stream().noneMatch(r -> r[0].equals(key))) code = 401;
		else if (book(id) == null) code = 404;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<get_reading_book_info_list result_code=\"" + code + "\">\n");
		tag(sb, "result_message", code == 200 ? "OK" : code == 400 ? "auth_key and book_id are needed"
				: code == 401 ? "unknown auth_key" : "unknown book");
		if (code == 200) {
			String[] names = { "", "", "", "last_reading_date", "local_position", "global_position", "reading_time" };
			boolean changed = false;
			for (String[] r : mReadings) {
				if (!r[0].equals(key)) continue;
				if (save && r[2].equals(id))
					for (int c = 3; c < names.length; c++)
						if (q.containsKey(names[c])) { r[c] = q.get(names[c]); changed = true; }
				sb.append("<reading_book_info book_id=\"").append(esc(r[1])).append("\" book_detail_id=\"").append(esc(r[2])).append("\">\n");
				tag(sb, "last_reading_date", r[3]);
				tag(sb, "filename", "http://" + host(ex) + "/y2b_file.htm?auth_key=" + key + "&book_detail_id=" + r[2]);
				tag(sb, "local_position", r[4]);
				tag(sb, "global_position", r[5]);
				tag(sb, "reading_time", r[6]);
				sb.append("</reading_book_info>\n");
			}
			if (changed) saveReadings();
		}
		sb.append("</get_reading_book_info_list>\n");
		send(ex, 200, "text/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}
}
