package de.brivono.classscanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class ClassesTest {

  interface Marked {}

  static class Hit implements Marked {}

  static class Miss {}

  static class Base {}

  static class Mid extends Base {}

  static class Leaf extends Mid {}

  @Test
  void getClassesFindsOnlyMatchingClasses() {
    assertEquals(Set.of(Hit.class), Classes.getClasses(c -> c != Marked.class && Marked.class.isAssignableFrom(c)));
  }

  @Test
  void getClassesWithSuperClassFindsSubAndSubSubClasses() {
    assertEquals(Set.of(Mid.class, Leaf.class), Classes.getClassesWithSuperClass(Base.class));
  }

  @Test
  void getLoadedClassesHoldsTheCallersClass() {
    assertTrue(Classes.getLoadedClasses().contains(ClassesTest.class));
  }
}
