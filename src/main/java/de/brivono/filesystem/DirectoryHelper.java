package de.brivono.filesystem;

import de.brivono.structs.DataNode;
import de.brivono.structs.Tree;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Utility class for recursive file operations.
 */
public final class DirectoryHelper {

	/**
	 * Private Constructor for Utility Class (this prevents the creation of objects).
	 */
	private DirectoryHelper() {
		/* hidden */
	}
	
	/**
	 * Helper class for the FileVisitors.
	 *
	 */
	private static class FileOperationVisitor extends SimpleFileVisitor<Path> {

		/**
		 * FileOperation Valid FileOperations.
		 */
		private static enum FileOperation {
			/** Deletes the File. */
			DELETE, 
			/** Moves/Relocates the Files and Directorys to target (relative). */
			MOVE,
			/** Copys the Files and Directorys to target (relative). */
			COPY;
		}
		
		/** Target (if not delete). */
		private Path target;

		/** The directory the walk started at: it stands for target itself, the paths below it are resolved relative to it. */
		private Path start;

		/** Occurs if delete operation or move. */
		private boolean delete;

		/** Occurs if copy operation or move. */
		private boolean copy;

		/**
		 * This Visitor is for deleting or moving/relocating files and directorys.
		 * 
		 * @param target
		 *             can be null esle the operation will be done relative to this.
		 * @param op
		 *             the Operation which will be done
		 */
		public FileOperationVisitor(final Path target, final FileOperation op) {
			// May be null only for DELETE; the constructor rejects null for MOVE.
			this.target = target;

			switch (op) {
			case DELETE:
				this.delete = true;
				break;
			// MOVE deliberately falls through into COPY, so MOVE sets both delete and copy. Adding
			// a break here would turn it into a plain delete.
			case MOVE:
				if (target == null) {
					throw new IllegalArgumentException("For Operations other than DELETE target must be specified!");
				}
				this.delete = true;
			case COPY:
				this.copy = true;
				break;
			default:
				break;
			}
		}

		/**
		 * Creates the directory if needed
		 */
		@Override
		public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {

			// The first directory visited is the walk root. It maps onto target itself and is not
			// created, so target must already exist before its files are moved or copied.
			if (this.start == null) {
				this.start = dir;
			} else if (this.copy) {
				// Example: start /a, dir /a/b/c, target /t gives /t/b/c.
				Path targetDir = this.target.resolve(this.start.relativize(dir));
				Files.createDirectories(targetDir);
			}

			return super.preVisitDirectory(dir, attrs);
		}

		/**
		 * Handles File Operations.
		 */
		@Override
		public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
			// DELETE only. This branch never touches start, so deleting a single file works.
			if (this.delete && !this.copy) {
				Files.delete(file);
			} else {
				// Example: start /a, file /a/b/x.txt, target /t gives /t/b/x.txt.
				final Path targetParentDir = this.target.resolve(this.start.relativize(file.getParent()));
				final Path fileName = file.getFileName();
				final Path targetFile = targetParentDir.resolve(fileName);
				if (this.copy && this.delete) {
					Files.move(file, targetFile);
				} else if (this.copy) {
					// Without copy options this throws FileAlreadyExistsException if the target
					// file exists.
					Files.copy(file, targetFile);
				}
			}

			return super.visitFile(file, attrs);
		}

		/**
		 * deletes empty directory
		 */
		@Override
		public FileVisitResult postVisitDirectory(final Path dir, final IOException exc) throws IOException {

			// Runs after all entries were handled, so the directory is empty, the walk root
			// included. If listing failed, super rethrows exc after this delete.
			if (this.delete) {
				Files.delete(dir);
			}

			return super.postVisitDirectory(dir, exc);
		}
	}

	/**
	 * Delets a directory and all contignous files recursevly.
	 * 
	 * @param directory
	 *            The directory to be deletedd. If directory is f file this file will be deleted.
	 * @return True if directory was deleted non-True if directory does not exist or was not deleted.
	 */
	public static boolean deleteRecursive(final File directory) {
		try {
			// A walk that fails partway leaves what was already deleted gone and returns false. A
			// missing path also fails here.
			Files.walkFileTree(directory.toPath(), new FileOperationVisitor(null, FileOperationVisitor.FileOperation.DELETE));

			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Simmilar to {@link Directory#deleteRecursive(File)} but moves the files to a temporary directory and then deletes
	 * them.
	 *
	 * @param directory
	 *     the directory to be deleted
	 * @return
	 *     True if directory was deleted non-True if directory does not exist or was not deleted.
	 * @throws IOException
	 *     if the temporary directory can not be created or the files can not be moved back.
	 */
	public static boolean deleteRecursiveSafly(final File directory) throws IOException {
		// A fresh temp directory on each call.
		Path temp = Files.createTempDirectory("SafeDelete");

		try {
			// Contents of directory land directly under temp, and directory itself is removed
			// after emptying.
			Files.walkFileTree(directory.toPath(), new FileOperationVisitor(temp, FileOperationVisitor.FileOperation.MOVE));
			Files.walkFileTree(temp, new FileOperationVisitor(null, FileOperationVisitor.FileOperation.DELETE));

			return true;
		} catch (IOException e) {
			// Moves whatever reached temp back under directory with relative paths kept. The move
			// also removes temp; any IOException here propagates.
			Files.walkFileTree(temp, new FileOperationVisitor(directory.toPath(), FileOperationVisitor.FileOperation.MOVE));
			return false;
		}
	}
	
	/**
	 * Helper for Scaning a {@link File}
	 *
	 * @param dir
	 *     the root of the tree to scan
	 * @return
	 *     A stream of all files.
	 * @throws IOException
	 *     if a Error occours while reading the filesystem.
	 * @see {@link DirectoryHelper#scanDirectory(Path)}
	 */
	public static Stream<File> scanDirectory(final File dir) throws IOException {
		return scanDirectory(dir.toPath()).map(Path::toFile);
	}
	
	/**
	 * Helper for scaning a {@link Path} to all files with no exceptions.
	 *
	 * @param dir
	 *     the root of the tree to scan
	 * @return
	 *     A stream of all files.
	 *     
	 * @throws IOException
	 *     if a Error occours while reading the filesystem.
	 * @see {@link DirectoryHelper#scanDirectory(Path, BiPredicate)}
	 */
	public static Stream<Path> scanDirectory(final Path dir) throws IOException {
		// Files.find streams hold open directory handles, so callers should close the stream.
		return scanDirectory(dir, (path, op) -> true);
	}
	
	/**
	 * Helper for scaning a {@link Path} to all paths matching the given {@link Predicate}.
	 *
	 * @param dir
	 *     the root of the tree to scan
	 * @return
	 *     A stream of all matching files.
	 *     
	 * @throws IOException
	 *     if a Error occours while reading the filesystem.
	 * @see {@link DirectoryHelper#scanDirectory(Path, BiPredicate)}
	 */
	public static Stream<Path> scanDirectory(final Path dir, final Predicate<Path> predicate) throws IOException {
		return scanDirectory(dir, (path, op) -> predicate.test(path));
	}

	/**
	 * Helper for scaning a {@link Path} to all {@link File}s matching the given {@link Predicate}.
	 *
	 * @param dir
	 *     the root of the tree to scan
	 * @return
	 *     A stream of all matching files.
	 *     
	 * @throws IOException
	 *     if a Error occours while reading the filesystem.
	 * @see {@link DirectoryHelper#scanDirectory(Path, BiPredicate)}
	 */
	public static Stream<File> scanDirectory(final File dir, final Predicate<File> predicate) throws IOException {
		// The File predicate sees each Path converted with toFile.
		return scanDirectory(dir.toPath(), p -> predicate.test(p.toFile())).map(Path::toFile);
	}
	
	/**
	 *
	 * Helper for scaning a {@link Path} to all files with a {@link BasicFileAttributes} matching the give 
	 * {@link BiPredicate}.
	 * 
	 * @param dir
	 *     the root of the tree to scan
	 * @param predicate
	 *     the predicate to be proofed
	 * @return
	 *     A stream of all matching files.
	 * @throws IOException
	 *     if a Error occours while reading the filesystem.
	 */
	public static Stream<Path> scanDirectory(final Path dir, final BiPredicate<Path, BasicFileAttributes> predicate) throws IOException {
		// Integer.MAX_VALUE means unlimited depth. Links are not followed, and dir itself is
		// included if it matches.
		return Files.find(dir, Integer.MAX_VALUE, predicate);
	}

	/**
	 * Examins all directorys and subdirectorys recursevly for Files.
	 * 
	 * @param directorys
	 *            List of directorys to examin.
	 * @return A List with all Files found. (If recursevly these files can be in subdirectorys below the ones specified.)
	 */
	public static List<File> scanDirectorys(final File... directorys) {
		// A null bedingung means no filtering.
		return scanDirectorys(null, directorys);
	}
	
	/**
	 *Examines all directorys and subdirectorys for Files that match the Predicate bedingung
	 *
	 * @param bedingung
	 *     the Predicate for the Search
	 * @param directorys
	 *     the directorys to be searched
	 * @return
	 *     A List with all fiels that match the Predicate
	 */
	public static List<File> scanDirectorys(final Predicate<File> bedingung, final File... directorys) {
		if ((directorys == null) || (directorys.length == 0)) {
			return Collections.emptyList();
		}

		// A single directory skips building an outer stream.
		if (directorys.length == 1) {
			return scanDirectory(bedingung, directorys[0]);
		}

		return Stream.of(directorys)
				.map(d -> scanDirectory(bedingung, d))
				.flatMap(List::stream)
				.collect(Collectors.toList());
	}

	/**
	 * Examins the given Directory or File if a directory, its subdirectorys recursevly also for Files that match the
	 * Predicate bedingung.
	 * 
	 * @param bedingung
	 *            the Predicate
	 * @param directory
	 *            the dictory
	 * @return A List with all fiels that match the Predicate
	 */
	private static List<File> scanDirectory(final Predicate<File> bedingung, final File directory) {
		// A missing or null entry yields an empty list rather than an exception.
		if ((directory == null) || !directory.exists()) {
			return Collections.emptyList();
		}

		if (directory.isFile()) {
			if ((bedingung != null) && !bedingung.test(directory)) {
				return Collections.emptyList();
			}
			return Collections.singletonList(directory);
		}

		final File[] entrys = directory.listFiles();
		// listFiles returns null on an I/O error; that is treated like an empty directory.
		if ((entrys == null) || (entrys.length == 0)) {
			return Collections.emptyList();
		}

		// Entries are scanned in parallel; collecting to a list keeps encounter order.
		Stream<File> stream = Stream.of(entrys).parallel().map(f -> scanDirectory(bedingung, f)).flatMap(List::stream);

		if (bedingung != null) {
			stream = stream.filter(bedingung);
		}

		return stream.collect(Collectors.toList());
	}

	/**
	 * Creates a Tree of the Filesystem rooted at the given {@link File}.
	 *
	 * @param rootDirectory
	 *     the root of the file system
	 * @return
	 *     this method returns an entire tree representation of the given directory structure.
	 *     Keep in mind that this can lead to huge data representation on big filesystems. 
	 *     And it does not meet the definition of a Tree as there might be multible {@link DataNode} trees under 
	 *     the returned Tree.
	 *     
	 */
	public static Tree<DataNode<File>> createFilesystemTree(final File rootDirectory) {
		DataNode<File> root = new DataNode<>(rootDirectory);

		// A null root is kept as a leaf with no children.
		if (rootDirectory != null) {
			createSubTree(root);
		}

		return new Tree<>(root);
	}
	
	/**
	 * Recursively adds the contents of a directory as child nodes.
	 *
	 * @param fileNode
	 *     the node whose {@link File} is examined
	 */
	private static void createSubTree(DataNode<File> fileNode) {
		File file = fileNode.getData();
		// Files and unlistable directories stay leaves.
		if (file.isDirectory()) {
			File[] childs = file.listFiles();
			if (childs != null) {
				for (File f : childs) {
					DataNode<File> childNode = fileNode.addChild(f);
					createSubTree(childNode);
				}
			}
		}
	}

}
