package de.brivono.filesystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests of {@link FileHelper}.
 */
class FileHelperTest {

	/**
	 * The extension of a name and the ending / of a folder name are cut.
	 */
	@Test
	void cutExtension() {
		// Only the extension of the last name is cut; the folders before it are kept.
		assertEquals("de/brivono/Classes", FileHelper.cutExtension("de/brivono/Classes.class"));
		// All ending slashes are cut, not just one.
		assertEquals("folder", FileHelper.cutExtension("folder//"));
	}

	/**
	 * Files with the same bytes are equal, a changed byte makes them differ, and files that can not be read are not
	 * equal.
	 *
	 * @param tmp
	 *     the folder the files are written to
	 * @throws IOException
	 *     if the files can not be written
	 */
	@Test
	void equalsComparesTheData(@TempDir final Path tmp) throws IOException {
		Path one = Files.writeString(tmp.resolve("one"), "same data");
		Path two = Files.writeString(tmp.resolve("two"), "same data");
		assertTrue(FileHelper.equals(one.toFile(), two.toFile()));
		// The length stays the same and only the last byte changes, so the content must be
		// compared, not just the size.
		Files.writeString(two, "same datA");
		assertFalse(FileHelper.equals(one.toFile(), two.toFile()));
		// Neither file exists; the result must be false rather than an exception, and two missing
		// files do not count as equal.
		assertFalse(FileHelper.equals(tmp.resolve("missing").toFile(), tmp.resolve("gone").toFile()));
	}
}
