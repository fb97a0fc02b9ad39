package de.brivono.filesystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brivono.structs.DataNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests of {@link DirectoryHelper}.
 */
class DirectoryHelperTest {

	/** The folder the tests work in. */
	@TempDir
	Path tmp;

	/** A folder holding a.txt, b.log and sub/c.txt. */
	private Path dir;

	/** A second folder holding d.txt. */
	private Path other;

	/**
	 * Creates the folders.
	 *
	 * @throws IOException
	 *     if they can not be written
	 */
	@BeforeEach
	void setUp() throws IOException {
		this.dir = this.tmp.resolve("dir");
		// This creates dir and sub in one step, before any files are written into them.
		Files.createDirectories(this.dir.resolve("sub"));
		Files.writeString(this.dir.resolve("a.txt"), "a");
		Files.writeString(this.dir.resolve("b.log"), "b");
		Files.writeString(this.dir.resolve("sub/c.txt"), "c");
		this.other = Files.createDirectories(this.tmp.resolve("other"));
		Files.writeString(this.other.resolve("d.txt"), "d");
	}

	/**
	 * Nested folders and files are deleted, a missing path gives false.
	 */
	@Test
	void deleteRecursive() {
		assertTrue(DirectoryHelper.deleteRecursive(this.dir.toFile()));
		assertFalse(Files.exists(this.dir));
		// The path is already gone, so a second delete must report false.
		assertFalse(DirectoryHelper.deleteRecursive(this.dir.toFile()));
	}

	/**
	 * A folder given by its absolute path is deleted with its content.
	 *
	 * @throws IOException
	 *     if the temporary directory can not be created
	 */
	@Test
	void deleteRecursiveSafly() throws IOException {
		assertTrue(DirectoryHelper.deleteRecursiveSafly(this.dir.toAbsolutePath().toFile()));
		assertFalse(Files.exists(this.dir));
	}

	/**
	 * The stream holds only the paths below the folder that match the predicate.
	 *
	 * @throws IOException
	 *     if the folder can not be read
	 */
	@Test
	void scanDirectoryWithPredicate() throws IOException {
		// The predicate sees whole paths. dir and sub do not match and are left out, but c.txt
		// inside sub is still found.
		Set<Path> found = DirectoryHelper.scanDirectory(this.dir, p -> p.toString().endsWith(".txt"))
				.collect(Collectors.toSet());
		assertEquals(Set.of(this.dir.resolve("a.txt"), this.dir.resolve("sub/c.txt")), found);
	}

	/**
	 * The files below two folders, only the matching ones with a predicate, none without folders.
	 */
	@Test
	void scanDirectorys() {
		File a = this.dir.resolve("a.txt").toFile();
		File b = this.dir.resolve("b.log").toFile();
		File c = this.dir.resolve("sub/c.txt").toFile();
		File d = this.other.resolve("d.txt").toFile();
		// Folders are not listed, only files. The results are compared as sets because their order
		// is not checked.
		assertEquals(Set.of(a, b, c, d), Set.copyOf(DirectoryHelper.scanDirectorys(this.dir.toFile(), this.other.toFile())));
		assertEquals(Set.of(a, c, d), Set.copyOf(
				DirectoryHelper.scanDirectorys(f -> f.getName().endsWith(".txt"), this.dir.toFile(), this.other.toFile())));
		// With no folders the result must be an empty List, since List.of() equals any empty List.
		assertEquals(List.of(), DirectoryHelper.scanDirectorys());
	}

	/**
	 * The root holds the folder, its children its entries, a subfolder's node that subfolder's entries.
	 */
	@Test
	void createFilesystemTree() {
		DataNode<File> root = DirectoryHelper.createFilesystemTree(this.dir.toFile()).getRoot();
		assertEquals(this.dir.toFile(), root.getData());
		// Names are compared as a set because the order of the children is not checked.
		Set<String> names = root.getChildren().stream().map(n -> n.getData().getName()).collect(Collectors.toSet());
		assertEquals(Set.of("a.txt", "b.log", "sub"), names);
		// get() throws NoSuchElementException if no child is named sub.
		DataNode<File> sub = root.getChildren().stream().filter(n -> n.getData().getName().equals("sub")).findFirst().get();
		// The subfolder's node holds c.txt as a full File, and it is the only child.
		assertEquals(List.of(this.dir.resolve("sub/c.txt").toFile()),
				sub.getChildren().stream().map(DataNode::getData).collect(Collectors.toList()));
	}
}
