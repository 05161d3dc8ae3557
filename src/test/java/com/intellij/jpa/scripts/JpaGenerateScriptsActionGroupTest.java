/*
 * Checks that the Jpa.GenerateScripts group lists one child per script in the orm.generators
 * folder under the config path. Children are sorted by name and directories are skipped. The test
 * points the idea.config.path system property at a temporary directory. Because that property is
 * global to the JVM, it restores the previous value afterwards, or clears the property if it was
 * unset.
 */
package com.intellij.jpa.scripts;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JpaGenerateScriptsActionGroupTest {
  @TempDir Path myConfig;

  @Test
  void listsTheScriptsOfTheOrmGeneratorsFolder() throws Exception {
    String old = System.getProperty("idea.config.path");
    System.setProperty("idea.config.path", myConfig.toString());
    try {
      ActionGroup group = (ActionGroup)ActionManager.getInstance().getAction("Jpa.GenerateScripts");
      // Before the folder exists, the group has no children.
      assertEquals(List.of(), texts(group));

      Path scripts = Files.createDirectories(myConfig.resolve("extensions/com.intellij.javaee/orm.generators"));
      Files.writeString(scripts.resolve("Generate POJOs.groovy"), "");
      Files.writeString(scripts.resolve("Entities.js"), "");
      Files.createDirectories(scripts.resolve("lib"));
      // lib is a directory and does not appear, and Entities.js sorts before Generate
      // POJOs.groovy. The same group object now shows files created after its first listing.
      assertEquals(List.of("Entities.js", "Generate POJOs.groovy"), texts(group));
    }
    finally {
      if (old == null) System.clearProperty("idea.config.path");
      else System.setProperty("idea.config.path", old);
    }
  }

  private static List<String> texts(ActionGroup group) {
    // Asks for children with no event and maps each to its presentation text.
    return Arrays.stream(group.getChildren(null)).map(a -> a.getTemplatePresentation().getText()).toList();
  }
}
