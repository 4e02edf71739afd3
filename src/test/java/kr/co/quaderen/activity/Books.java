package kr.co.quaderen.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The server stand-in's sample books, put on the device's storage as a user or a store would. */
class Books {
	private static final Path DATA = Paths.get("stubs/storeserver/data/books");

	/** Copies the book's folder (NAME.mbook inside) to dir. */
	static void copy(String id, File dir) throws IOException {
		Path from = DATA.resolve(id);
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = dir.toPath().resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else {
					Files.copy(f, to);
				}
			}
		}
	}

	/** Zips the book's folder to file: entries NAME.mbook/... */
	static void zip(String id, File file) throws IOException {
		Path from = DATA.resolve(id);
		file.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)); Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				if (!Files.isDirectory(f)) {
					zip.putNextEntry(new ZipEntry(from.relativize(f).toString()));
					Files.copy(f, zip);
				}
			}
		}
	}
}
