import de.brivono.classscanner.Classes;
import de.brivono.filesystem.DirectoryHelper;

import java.io.File;

/** Prints the .java files below a directory, the names in its top level, and the library's filesystem classes. */
public class Example {

  public static void main(String[] args) {
    // Fails with ArrayIndexOutOfBoundsException when no argument is given.
    File dir = new File(args[0]);

    System.out.println("Java files below " + dir + ":");
    // The predicate comes before the folders, since the folders are varargs.
    DirectoryHelper.scanDirectorys(f -> f.getName().endsWith(".java"), dir).forEach(f -> System.out.println("  " + f));

    System.out.println("Children of the tree's root:");
    // Only the root's direct children are printed, not deeper levels.
    DirectoryHelper.createFilesystemTree(dir).getRoot().getChildren()
        .forEach(n -> System.out.println("  " + n.getData().getName()));

    System.out.println("Classes on the classpath in de.brivono.filesystem:");
    Classes.getClasses(c -> c.getPackageName().equals("de.brivono.filesystem"))
        .forEach(c -> System.out.println("  " + c.getName()));
  }
}
