/*
 * Checks a header reference over a quoted literal. Its canonical text is the bare header name and
 * it is soft. It offers no variants while the Spring models configure no headers, and a name that
 * is only blank resolves to nothing.
 */
package com.intellij.spring.integration.model.xml.fake;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.spring.TestPsiClass;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class SpringIntegrationHeaderPsiReferenceTest {
  /**
   * One project and module are shared by every reference the test creates.
   */
  private static final Project PROJECT = new Project(Path.of("."));
  private static final Module MODULE = TestPsiClass.module(PROJECT);

  @Test
  void aSoftReferenceToTheHeaderNameInsideTheValue() {
    // The element's text keeps its quotes, while the name argument is given without them.
    SpringIntegrationHeaderPsiReference reference = new SpringIntegrationHeaderPsiReference(TestPsiClass.element(PROJECT, "\"correlationId\""), "correlationId", MODULE);
    assertEquals("correlationId", reference.getCanonicalText());
    assertTrue(reference.isSoft());
    // no header is configured in the (empty) Spring models
    assertEquals(0, reference.getVariants().length);
    assertNull(new SpringIntegrationHeaderPsiReference(TestPsiClass.element(PROJECT, "\" \""), " ", MODULE).resolve());
  }
}
