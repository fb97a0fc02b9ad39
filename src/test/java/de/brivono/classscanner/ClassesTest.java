/*
 * Tests Classes against the nested fixture types: a scan by predicate, a scan by superclass, the
 * set of loaded classes, and a second JVM that calls getLoadedClasses through main with only the
 * class path set.
 */
package de.brivono.classscanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ClassesTest {

  interface Marked {}

  static class Hit implements Marked {}

  static class Miss {}

  static class Base {}

  static class Mid extends Base {}

  static class Leaf extends Mid {}

  static class BaseOther {}

  /**
   * Its name starts like Base's, but it extends BaseOther, so the superclass test checks that it
   * is left out.
   */
  static class OtherLeaf extends BaseOther {}

  /**
   * This static initializer throws when run, yet the first test still expects Broken among the
   * matches.
   */
  static class Broken implements Marked {
    static final int VALUE = Integer.parseInt("no number");
  }

  @Test
  void getClassesFindsOnlyMatchingClasses() {
    // The first check excludes Marked itself, since isAssignableFrom is also true for the
    // interface.
    assertEquals(Set.of(Hit.class, Broken.class),
        Classes.getClasses(c -> c != Marked.class && Marked.class.isAssignableFrom(c)));
  }

  @Test
  void getClassesWithSuperClassFindsSubAndSubSubClasses() {
    // Base itself is not expected, while Leaf is, though it extends Base only through Mid.
    assertEquals(Set.of(Mid.class, Leaf.class), Classes.getClassesWithSuperClass(Base.class));
  }

  @Test
  void getLoadedClassesHoldsTheCallersClass() {
    assertTrue(Classes.getLoadedClasses().contains(ClassesTest.class));
  }

  @Test
  void getLoadedClassesFailsWithoutTheOpenedPackage() throws Exception {
    // The child's error output is merged into its standard output, so the exception text can be
    // searched.
    Process java = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
        System.getProperty("java.class.path"), ClassesTest.class.getName()).redirectErrorStream(true).start();
    String out = new String(java.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(out.contains("IllegalStateException"), out);
  }

  public static void main(String[] args) {
    Classes.getLoadedClasses();
  }
}
