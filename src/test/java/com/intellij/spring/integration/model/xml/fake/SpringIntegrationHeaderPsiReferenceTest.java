package com.intellij.spring.integration.model.xml.fake;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class SpringIntegrationHeaderPsiReferenceTest {
  private static final Project PROJECT = new Project(Path.of("."));
  private static final Module MODULE = new Module() {
    @Override
    public Project getProject() {
      return PROJECT;
    }

    @Override
    public String getName() {
      return "app";
    }
  };

  private static PsiElement literal(String text) {
    return new PsiElement() {
      @Override
      public Project getProject() {
        return PROJECT;
      }

      @Override
      public PsiElement getParent() {
        return null;
      }

      @Override
      public String getText() {
        return text;
      }
    };
  }

  @Test
  void aSoftReferenceToTheHeaderNameInsideTheValue() {
    SpringIntegrationHeaderPsiReference reference = new SpringIntegrationHeaderPsiReference(literal("\"correlationId\""), "correlationId", MODULE);
    assertEquals("correlationId", reference.getCanonicalText());
    assertTrue(reference.isSoft());
    // no header is configured in the (empty) Spring models
    assertEquals(0, reference.getVariants().length);
    assertNull(new SpringIntegrationHeaderPsiReference(literal("\" \""), " ", MODULE).resolve());
  }
}
