/*
 * Tests JavaeeServerHelper.getApplicationServerInfo against server folders built in a temporary
 * directory. The folders hold tiny jars whose entries are empty class files. jar() writes such
 * archives, and data() makes persistent data whose HOME points at the folder. The helper must find
 * the jars that contain the needed API classes, and it names the server from the folder name.
 * jakartaHelper overrides createLibrariesSearch with JakartaAwareSearch to test the Jakarta
 * variant and the optional EJB requirement.
 */
package com.intellij.javaee.oss.server;

import com.intellij.javaee.appServerIntegrations.ApplicationServerInfo;
import com.intellij.javaee.appServerIntegrations.CantFindApplicationServerJarsException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JavaeeServerHelperTest {
  /**
   * The integration name "Server" becomes the prefix of the default server name.
   */
  private final JavaeeIntegration myIntegration = new JavaeeIntegration("Server");

  @TempDir Path myDir;

  @Test
  void findsTheApiJarsInTheServerFolder() throws Exception {
    // The folder name ends in 9.0.1, and that version appears in the default name "Server 9.0.1".
    Path home = myDir.resolve("server-9.0.1");
    // One jar supplies both the servlet and JSP classes, and the EJB jar lives under modules
    // rather than lib.
    File servlet = jar(home.resolve("lib/servlet-api.jar"), "javax/servlet/Servlet.class", "javax/servlet/jsp/JspPage.class");
    File ejb = jar(home.resolve("modules/ejb.jar"), "javax/ejb/EntityBean.class", "javax/ejb/Other.class");
    jar(home.resolve("lib/other.jar"), "org/example/Other.class");
    // other.jar holds no API class and broken.jar is not a zip, so neither should be chosen. The
    // broken file must also not stop the search.
    Files.writeString(home.resolve("lib/broken.jar"), "not a zip");

    ApplicationServerInfo info = new JavaeeServerHelper(myIntegration).getApplicationServerInfo(data(home));
    assertEquals(Set.of(servlet, ejb), Set.of(info.getDefaultLibraries()));
    // Set comparison would hide a duplicate, so the length check ensures each jar is listed only
    // once.
    assertEquals(2, info.getDefaultLibraries().length);
    assertEquals("Server 9.0.1", info.getDefaultName());
  }

  @Test
  void failsWhenAnApiIsMissingOrNoFolderIsSet() throws Exception {
    Path home = myDir.resolve("server");
    // Only a servlet jar is present, so the required EJB classes are missing and the lookup
    // throws.
    jar(home.resolve("lib/servlet.jar"), "javax/servlet/Servlet.class");
    JavaeeServerHelper helper = new JavaeeServerHelper(myIntegration);
    assertThrows(CantFindApplicationServerJarsException.class, () -> helper.getApplicationServerInfo(data(home)));
    // Empty persistent data has no HOME set, which also throws rather than returning an empty
    // result.
    assertThrows(CantFindApplicationServerJarsException.class, () -> helper.getApplicationServerInfo(helper.createPersistentDataEmptyInstance()));
  }

  @Test
  void jakartaSearchTakesEitherVariantAndEjbOnlyWhenRequired() throws Exception {
    Path home = myDir.resolve("jakarta");
    // The servlet API comes from the jakarta package, while JSP comes from the javax package.
    File servlet = jar(home.resolve("servlet.jar"), "jakarta/servlet/Servlet.class");
    File jsp = jar(home.resolve("jsp.jar"), "javax/servlet/jsp/JspPage.class");

    // Without the EJB requirement, the two jars are enough.
    ApplicationServerInfo info = jakartaHelper(false).getApplicationServerInfo(data(home));
    assertEquals(Set.of(servlet, jsp), Set.of(info.getDefaultLibraries()));
    // With the EJB requirement, the same folder fails because no EJB jar exists.
    assertThrows(CantFindApplicationServerJarsException.class, () -> jakartaHelper(true).getApplicationServerInfo(data(home)));
  }

  private JavaeeServerHelper jakartaHelper(boolean requireEjb) {
    return new JavaeeServerHelper(myIntegration) {
      @Override
      protected LibrariesSearch createLibrariesSearch() {
        return new JakartaAwareSearch(myIntegration, requireEjb);
      }
    };
  }

  private static JavaeePersistentData data(Path home) {
    JavaeePersistentData data = new JavaeePersistentData();
    // HOME is a public field and is the only setting these tests give the helper.
    data.HOME = home.toString();
    return data;
  }

  /**
   * Writes an archive that contains the given entry names with no content, creating parent folders
   * first. Only the names matter for the search.
   */
  private static File jar(Path path, String... entries) throws IOException {
    Files.createDirectories(path.getParent());
    // try-with-resources closes the zip before the path is returned, so the archive is complete on
    // disk.
    try (OutputStream out = Files.newOutputStream(path); ZipOutputStream zip = new ZipOutputStream(out)) {
      for (String entry : entries) {
        zip.putNextEntry(new ZipEntry(entry));
        zip.closeEntry();
      }
    }
    return path.toFile();
  }
}
