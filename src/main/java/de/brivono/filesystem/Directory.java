package de.brivono.filesystem;

import de.brivono.structs.DataNode;
import de.brivono.structs.Tree;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

/**
 * Utility class for recursive file operations.
 * 
 * @deprecated
 *     Use {@link de.brivono.filesystem.DirectoryHelper} instead.
 */
@Deprecated
public final class Directory {

	/**
	 * Private Constructor for Utility Class (this prevents the creation of objects).
	 */
	private Directory() {
    /* hidden */
	}

	/**
	 * Delets a directory and all contignous files recursevly.
	 * 
	 * @param directory
	 *            The directory to be deletedd. If directory is f file this file will be deleted.
	 * @return True if directory was deleted non-True if directory does not exist or was not deleted.
	 */
	public static boolean deleteRecursive(final File directory) {
		// Same contract as DirectoryHelper: any I/O failure, including a missing directory, yields
		// false.
		return DirectoryHelper.deleteRecursive(directory);
	}

	/**
	 * Examins all directorys and subdirectorys recursevly for Files.
	 * 
	 * @param directorys
	 *            List of directorys to examin.
	 * @return A List with all Files found. (If recursevly these files can be in subdirectorys below the ones specified.)
	 */
	public static List<File> scanDirectorys(final File... directorys) {
		// A null or empty argument yields an empty list, and no filter is applied.
		return DirectoryHelper.scanDirectorys(directorys);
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
		// A null bedingung accepts every file. Directories themselves are never returned.
		return DirectoryHelper.scanDirectorys(bedingung, directorys);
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
	public static Tree<DataNode<File>> createFilesystemTree(File rootDirectory) {
		// A null rootDirectory gives a tree whose only node holds null.
		return DirectoryHelper.createFilesystemTree(rootDirectory);
	}

}
