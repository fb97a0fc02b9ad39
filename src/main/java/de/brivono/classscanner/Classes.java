package de.brivono.classscanner;

import de.brivono.filesystem.FileHelper;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import org.objectweb.asm.ClassReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for {@link Class}-Operations.
 *
 *
 */
public final class Classes {

  /** The Logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(Classes.class);

  /** Private Constructor for Utility Class (this prevents the creation of objects). */
  private Classes() {}

  /**
   * Returns classes that were loaded already.
   *
   * @return Set with Classes.
   * @throws IllegalStateException
   *           if the class loader's list of classes can not be read.
   */
  public static Set<Class<?>> getLoadedClasses() {
    // A set, so a class listed more than once appears only once in the result.
    Set<Class<?>> classes = new HashSet<>();

    try {
      // Walk up from the system loader's runtime class to ClassLoader itself, because the
      // "classes" field is declared there and findVarHandle needs the declaring class.
      Class<?> loaderClass = ClassLoader.getSystemClassLoader().getClass();
      while (loaderClass != ClassLoader.class) {
        loaderClass = loaderClass.getSuperclass();
      }
      // privateLookupIn fails with IllegalAccessException unless java.lang is opened to this
      // module; that lands in the catch below.
      final VarHandle classesHandle = MethodHandles.privateLookupIn(loaderClass, MethodHandles.lookup())
          .findVarHandle(loaderClass, "classes", ArrayList.class);

      // The field is typed ArrayList, so the element type cannot be checked; the cast only holds
      // if the loader stores Class objects there.
      @SuppressWarnings("unchecked")
      final ArrayList<Class<?>> loaderClasses =
          (ArrayList<Class<?>>) classesHandle.get(ClassLoader.getSystemClassLoader());

      // Copy while holding the list's monitor, so appends that lock the same list cannot
      // interleave with addAll.
      synchronized (loaderClasses) {
        classes.addAll(loaderClasses);
      }
    } catch (final Exception e) {
      // Any reflective failure (access denied, field missing, wrong type) is rethrown unchecked
      // with the cause kept.
      throw new IllegalStateException("Fehler w\u00e4rend der Suche nach geladenen Klassen", e);
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("FoundClasses: {}", classes);
    }

    return classes;
  }

  /**
   * Examines a classfile for whether it is a sub or subsub of a class.
   *
   * @param classes
   *          Set the matching Classes are added to.
   * @param className
   *          The Class to be Examined.
   * @param superClassName
   *          The Superclass the Class can be subsub of.
   */
  private static void handleClass(final Set<Class<?>> classes, final String className, final String superClassName) {
    try {
      LOGGER.debug("Reading Superclass of {}", className);
      // ClassReader(String) only reads bytecode, so no class is initialized here. getSuperName
      // uses internal form like "java/util/AbstractList", so superClassName must use slashes too.
      ClassReader cr = new ClassReader(className);
      String superName = cr.getSuperName();
      LOGGER.debug("Superclass is {}, seraching for {}", superName, superClassName);
      // A null superclass name ends the climb up the hierarchy.
      if (superName != null) {
        // Direct subclass: load it through the system loader. loadClass does not run static
        // initializers.
        if (superName.equals(superClassName)) {
          classes.add(ClassLoader.getSystemClassLoader().loadClass(className));
        } else {
          // the examined class matches if one of its superclasses matches
          Set<Class<?>> superClasses = new HashSet<>();
          // Recurse on the parent, whose internal name becomes a binary name, e.g. "com/x/Base"
          // becomes "com.x.Base". Every matching ancestor ends up in superClasses.
          handleClass(superClasses, expandPath("", superName), superClassName);
          if (!superClasses.isEmpty()) {
            classes.addAll(superClasses);
            // Both the intermediate ancestors and the examined class are added, even ancestors
            // outside the scanned roots.
            classes.add(ClassLoader.getSystemClassLoader().loadClass(className));
          }
        }
      }
    } catch (IOException | ClassNotFoundException | LinkageError e) {
      // A class that cannot be read or loaded is logged and skipped, so the scan goes on.
      LOGGER.error("Exception in handleClass with Class {}", className, e);
    }
  }

  /**
   * Examines a classfile for whether it matches the bedingung.
   * 
   * @param classes
   *          Set the matching Classes are added to.
   * @param className
   *          The Class to be Examined.
   * @param test
   *          The Bedingung to be checked.
   */
  private static void handleClass(final Set<Class<?>> classes, final String className, final Predicate<Class<?>> test) {
    try {
      // initialize=false keeps static initializers from running just to test the class. Unlike the
      // other overload, this uses Classes' own loader.
      Class<?> c = Class.forName(className, false, Classes.class.getClassLoader());
      LOGGER.debug("Testing {}", className);
      if (test.test(c)) {
        classes.add(c);
      }
    } catch (ClassNotFoundException | LinkageError e) {
      LOGGER.error("Exception in handleClass with Class {}", className, e);
    }
  }

  /**
   * Forms Packagepath or ClassName.
   *
   * @param path
   *          Old Packagepath.
   * @param nextObject
   *          File or Directoryname within the Path.
   * @return New Packagepath or Classname.
   */
  private static String expandPath(final String path, final String nextObject) {
    LOGGER.debug("Entering expandPath with ({}, {})", path, nextObject);
    String ret;
    // An empty path means the default package; this avoids a leading dot. Example: ("com.x",
    // "sub/Foo") gives "com.x.sub.Foo".
    if (path.isEmpty()) {
      ret = nextObject.replace('/', '.');
    } else {
      ret = path + "." + nextObject.replace('/', '.');
    }
    LOGGER.debug("Returning from expandPath with {}", ret);
    return ret;
  }

  /**
   * Scans Files for sub-Files and classfiles.
   *
   * @param path
   *          The current Path (builds the Packagename).
   * @param root
   *          The File (or root of the Sub-Tree) that is gonna be checked.
   * @return Set form possible classnames.
   */
  private static Set<String> scanClassNames(final String path, final File root) {
    // Stays empty when root is not a directory or cannot be listed (listFiles returns null).
    Set<String> classnames = new HashSet<>(0);
    File[] files = root.listFiles();
    if (files != null) {
      // Each subdirectory adds its own name to the package prefix.
      classnames = Arrays.stream(files).filter(f -> f.isDirectory())
          .map(f -> scanClassNames(expandPath(path, f.getName()), f)).flatMap(Collection::stream).collect(Collectors.toSet());
      // Jar entries are named from the jar root, so path is ignored here. "a/b/C.class" becomes
      // "a.b.C". An unreadable jar adds nothing.
      classnames.addAll(
          Arrays.stream(files).filter(f -> !f.isDirectory() && f.getName().endsWith(".jar")).map(f -> {
            try (JarFile jar = new JarFile(f)) {
              return jar.stream().filter(entry -> entry.getName().endsWith(".class"))
                  .map(entry -> expandPath("", FileHelper.cutExtension(entry.getName()))).collect(Collectors.toSet());
            } catch (IOException e) {
              LOGGER.error("Jar {} not readable", f, e);
              return new HashSet<String>();
            }
          }).flatMap(Collection::stream).collect(Collectors.toSet()));
      // Loose class files take the current package, e.g. "Foo.class" under "com.x" becomes
      // "com.x.Foo". Nested classes keep their "$".
      classnames.addAll(
          Arrays.stream(files).filter(f -> !f.isDirectory() && f.getName().endsWith(".class"))
              .map(f -> expandPath(path, FileHelper.cutExtension(f.getName()))).collect(Collectors.toSet()));
    }
    return classnames;
  }

  /**
   * Scans a File or Root of a Subtree.
   *
   * @param classes
   *          Set of classes found till now.
   * @param path
   *          The File or current Path that is to be checked.
   * @param root
   *          The File (or Root of the Subtree) to be checked.
   * @param test
   *          The Predicate to be checked.
   */
  private static void scanFiles(final Set<Class<?>> classes, final String path, final File root,
      final Predicate<Class<?>> test) {
    LOGGER.debug("Entering scanFiles with ({}, {})", path, root);
    scanClassNames(path, root).stream().forEach(className -> handleClass(classes, className, test));
  }

  /**
   * Scans a File or Root of a Subtree.
   *
   * @param classes
   *          Set of classes found till now.
   * @param path
   *          The File or current Path that is to be checked.
   * @param root
   *          The File (or Root of the Subtree) to be checked.
   * @param superClassName
   *          The Superclass the Classes must be sub or subsub of.
   */
  private static void scanFiles(final Set<Class<?>> classes, final String path, final File root,
      final String superClassName) {
    LOGGER.debug("Entering scanFiles with ({}, {}, {})", path, root, superClassName);
    scanClassNames(path, root).stream().forEach(className -> handleClass(classes, className, superClassName));
  }

  /**
   * Searches all Places where rootpaths for classes and files might be.
   * 
   * @return A Set with all found Rootpaths.
   */
  private static Set<File> rootFileScan() {
    Set<File> rootFiles = new HashSet<>();

    try {
      // Resources named "" resolve to classpath root locations.
      Enumeration<URL> urls = ClassLoader.getSystemResources("");
      while (urls.hasMoreElements()) {
        // getSchemeSpecificPart decodes escapes, so "%20" becomes a space in the file name.
        rootFiles.add(new File(urls.nextElement().toURI().getSchemeSpecificPart()));
      }
    } catch (IOException | URISyntaxException e) {
      // On failure the roots collected so far are still returned.
      LOGGER.error("Exception while searching for Rootpaths", e);
    }
    return rootFiles;
  }

  /**
   * Returns all classes found under the rootpaths that match the given Predicate.
   *
   * @param test
   *          The Predicate to be checked.
   *
   * @return All found Classes of the rootpaths recursivly tested.
   */
  public static Set<Class<?>> getClasses(final Predicate<Class<?>> test) {
    Set<Class<?>> classes = new HashSet<>();
    // All roots add into one shared set.
    rootFileScan().stream().forEach(f -> scanFiles(classes, "", f, test));
    return classes;
  }

  /**
   * Returns all classes found under the rootpaths where every class is a subclass or subsub(...)class of the given
   * superClass.
   *
   * @param superClass
   *          The Superclass the Classes must be sub or subsub of.
   *
   * @return All found Classes of the rootpaths recursivly tested that ar(e/ent) child(ren)s of superClass
   */
  public static Set<Class<?>> getClassesWithSuperClass(final Class<?> superClass) {
    Set<Class<?>> classes = new HashSet<>();
    // Converted to internal form, e.g. "java.util.AbstractList" becomes "java/util/AbstractList",
    // to match ClassReader.getSuperName.
    String superClassName = superClass.getName().replace('.', '/');
    LOGGER.debug("Searching classes for superclass {}", superClassName);
    rootFileScan().stream().forEach(f -> scanFiles(classes, "", f, superClassName));
    return classes;
  }
}
