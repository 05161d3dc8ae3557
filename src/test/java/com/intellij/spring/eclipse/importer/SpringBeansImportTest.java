/*
 * Tests reading an Eclipse .springBeans project description and importing it into a Spring facet.
 * SpringBeansFileParser turns the XML into named config sets with config paths and profiles. It
 * reports bad input as error strings that the tests read after parsing. SpringBeansConfigImporter
 * reads the file from the project folder, runs the parser, resolves config paths against the
 * folder and fills the module's facet, keeping an error message when something is wrong. A second
 * run through the nature importer shows that an existing set with the same name stays as it was.
 */
package com.intellij.spring.eclipse.importer;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import com.intellij.spring.facet.SpringFacet;
import com.intellij.spring.facet.SpringFileSet;
import com.intellij.spring.TestPsiClass;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class SpringBeansImportTest {
  /**
   * The sample has three config sets. main has one existing file, one absent file and a repeated
   * dev profile. empty has no configs. The third has configs but no name. Only main survives
   * parsing.
   */
  private static final String SPRING_BEANS =
    "<beansProjectDescription><version>1</version><configs><config>src/app.xml</config></configs><configSets>" +
    "<configSet><name>main</name><configs><config>src/app.xml</config><config>src/missing.xml</config></configs>" +
    "<profiles><profile>dev</profile><profile>prod</profile><profile>dev</profile></profiles></configSet>" +
    "<configSet><name>empty</name><configs/></configSet>" +
    "<configSet><configs><config>src/app.xml</config></configs></configSet>" +
    "</configSets></beansProjectDescription>";

  private static SpringBeansFileParser parse(String xml) {
    SpringBeansFileParser parser = new SpringBeansFileParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    // parse has to run before the getters, since errors and config sets are only read afterwards.
    parser.parse();
    return parser;
  }

  @Test
  void parsesNamedConfigSetsWithConfigsAndProfiles() {
    SpringBeansFileParser parser = parse(SPRING_BEANS);
    assertEquals(List.of(), parser.getErrors());
    // The empty set and the nameless set are both dropped, leaving main alone.
    assertEquals(1, parser.getConfigSets().size());
    SpringBeansFileParser.ConfigSet set = parser.getConfigSets().get(0);
    assertEquals("main", set.getName());
    assertEquals(List.of("src/app.xml", "src/missing.xml"), set.getConfigs());
    // The parser keeps profiles in file order, duplicates included; the repeated dev is only
    // merged later, when the facet stores profiles as a set.
    assertEquals(List.of("dev", "prod", "dev"), set.getProfiles());
  }

  @Test
  void rejectsWrongFiles() {
    // Each broken file gives exactly one message: a wrong root tag, a missing version, a version
    // other than 1, no configs element, or no configSets element.
    assertEquals(List.of("Wrong root tag beans"), parse("<beans/>").getErrors());
    assertEquals(List.of("Missing version information"), parse("<beansProjectDescription/>").getErrors());
    assertEquals(List.of("Unsupported version '2'"),
                 parse("<beansProjectDescription><version>2</version></beansProjectDescription>").getErrors());
    assertEquals(List.of("No configs found"),
                 parse("<beansProjectDescription><version>1</version><configSets/></beansProjectDescription>").getErrors());
    assertEquals(List.of("No config sets found"),
                 parse("<beansProjectDescription><version>1</version><configs/></beansProjectDescription>").getErrors());
    // An unclosed root tag is not well-formed XML, so the message text comes from the XML parser
    // and only its prefix is fixed.
    List<String> errors = parse("<beansProjectDescription>").getErrors();
    assertEquals(1, errors.size());
    assertTrue(errors.get(0).startsWith("Error parsing: "), errors.get(0));
  }

  @Test
  void importsConfigSetsIntoTheSpringFacet(@TempDir Path folder) throws IOException {
    Files.createDirectories(folder.resolve("src"));
    Files.writeString(folder.resolve("src/app.xml"), "<beans/>");
    Files.writeString(folder.resolve(".springBeans"), SPRING_BEANS);
    // The project's folder is the temp folder, which is where the importer looks for .springBeans.
    Module module = TestPsiClass.module(new Project(folder));

    SpringBeansConfigImporter importer = new SpringBeansConfigImporter(module);
    importer.perform();

    // The absent config is reported, yet the import still goes ahead with the file that exists.
    assertEquals("Could not find config file 'src/missing.xml'", importer.getErrorMessage());
    SpringFacet facet = SpringFacet.getInstance(module);
    assertNotNull(facet);
    SpringFileSet set = facet.getFileSets().iterator().next();
    assertEquals("main", set.getName());
    // The profile list dev, prod, dev collapses to two entries.
    assertEquals(Set.of("dev", "prod"), set.getActiveProfiles());
    assertEquals(Set.of("file://" + folder.toRealPath().resolve("src/app.xml").toString().replace('\\', '/')),
                 set.getXmlFiles().stream().map(VirtualFilePointer::getUrl).collect(java.util.stream.Collectors.toSet()));

    // importing the nature again meets the same name; the dialog is cancelled, so the set is kept as it is
    new EclipseSpringNatureImporter().doImport(module.getProject(), List.of(module));
    // Still exactly the original set object, with its one file.
    assertEquals(List.of(set), List.copyOf(facet.getFileSets()));
    assertEquals(1, set.getXmlFiles().size());
  }

  @Test
  void importWithoutSpringBeansOrWithBadFileAddsNoFacet(@TempDir Path folder) throws IOException {
    Module module = TestPsiClass.module(new Project(folder));
    SpringBeansConfigImporter importer = new SpringBeansConfigImporter(module);
    importer.perform();
    // Without a .springBeans file the importer stops with this message.
    assertEquals("Could not find .springBeans", importer.getErrorMessage());

    Files.writeString(folder.resolve(".springBeans"), "<beans/>");
    importer = new SpringBeansConfigImporter(module);
    importer.perform();
    // A parser error becomes the importer's message as it stands, and in neither case is a facet
    // created.
    assertEquals("Wrong root tag beans", importer.getErrorMessage());
    assertNull(SpringFacet.getInstance(module));
  }
}
