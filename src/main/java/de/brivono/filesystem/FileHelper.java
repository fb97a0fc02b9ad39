package de.brivono.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Utility class for file operations that are not specific to Folders and are not Stream related.
 *
 *
 */
public final class FileHelper {

	/**
	 * Cuts the Extension from a Filename.
	 * 
	 * @param filename
	 *            The Filename.
	 * @return Filename without extension or ending ... /.
	 */
	public static String cutExtension(String filename) {
		// Cuts at the last dot anywhere in the string, e.g. "com/x/Foo.class" gives "com/x/Foo".
		int indexPoint = filename.lastIndexOf('.');

		if (indexPoint > -1) {
			return filename.substring(0, indexPoint);
		} else {
			// Trailing slashes are stripped only when no dot exists, e.g. "dir//" gives "dir".
			while (filename.endsWith("/")) {
				filename = filename.substring(0, filename.length() - 1);
			}
		}

		return filename;
	}

	/**
	 * Utility method to check whether afile is equal to another.
   * <em>This needs is heavyly IO depending as every file needs to be checked for its hash. If two Files
   *     are equal there hashes will be equal so we take a SHA1 Hash here.
   * </em>
	 * @param one
	 *          File One
	 * @param two
	 *          File Two
	 * @return
	 *          true if the Files are equal <strong>in data</strong>.
	 */
	public static boolean equals(File one, File two) {

		// If either file cannot be hashed, they are reported unequal, even when both fail.
		byte[] hashOne = getSHA1Hash(one);
		return hashOne != null && Arrays.equals(hashOne, getSHA1Hash(two));
	}
	
	/**
	 * Get the SHA1 Hash of a {@link File}.
	 *
	 *  @param file
	 *      The {@link File} for which the SHA1Hash shall be computed
	 *  @return
	 *      the digested Hash
	 */
	public static byte[] getSHA1Hash(File file) {
		try (FileInputStream fis = new FileInputStream(file)) {
			// "SHA1" is an accepted alias of SHA-1 in the standard providers.
			MessageDigest md = MessageDigest.getInstance("SHA1");

			byte[] dataBytes = new byte[1024];

			int nread;
			while ((nread = fis.read(dataBytes)) != -1) {
				// Only the first nread bytes of the buffer are valid on each read.
				md.update(dataBytes, 0, nread);
			}

			return md.digest();
		} catch (NoSuchAlgorithmException | IOException e) {
			e.printStackTrace();
			// Any failure yields null, so callers must check for it.
			return null;
		}
	}

	/**
	 * Private Constructor for Utility Class (this prevents the creation of objects).
	 */
	private FileHelper() {

	}

}
