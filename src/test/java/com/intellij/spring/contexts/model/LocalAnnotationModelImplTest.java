/*
 * Tests the local annotation model of a configuration class. The factory returns one model for the
 * same class, module and profiles. The model lists the class itself as its single bean, named
 * after the class with a lowercase first letter, and an abstract class gives no bean. Two models
 * are equal when class, module and profile contents match.
 */
package com.intellij.spring.contexts.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiModifier;
import com.intellij.spring.SpringLocalModelFactory;
import com.intellij.spring.TestPsiClass;
import com.intellij.spring.model.SpringBeanPointer;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class LocalAnnotationModelImplTest {
  private final Project myProject = new Project(Path.of("."));
  private final Module myModule = TestPsiClass.module(myProject);

  @Test
  void theLocalModelOfAConfigurationClassListsItsBeans() {
    TestPsiClass config = new TestPsiClass(myProject, "com.example.AppConfig", null);
    LocalAnnotationModel model = SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(config, myModule, Set.of("dev"));
    // A second request with an equal but separate profile set must return the very same model
    // instance.
    assertSame(model, SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(config, myModule, Set.of("dev")));

    List<SpringBeanPointer> beans = List.copyOf(model.getLocalBeans());
    assertEquals(1, beans.size());
    assertSame(config, beans.get(0).getBeanClass());
    // The bean name is the simple class name with its first letter lowercased: AppConfig becomes
    // appConfig.
    assertEquals("appConfig", beans.get(0).getSpringBean().getBeanName());
  }

  @Test
  void anAbstractConfigurationClassGivesNoBean() {
    TestPsiClass config = new TestPsiClass(myProject, "com.example.BaseConfig", null, PsiModifier.ABSTRACT);
    assertTrue(new LocalAnnotationModelImpl(config, myModule, Set.of()).getLocalBeans().isEmpty());
  }

  @Test
  void modelsOfOneClassModuleAndProfilesAreEqual() {
    TestPsiClass config = new TestPsiClass(myProject, "com.example.AppConfig", null);
    LocalAnnotationModelImpl a = new LocalAnnotationModelImpl(config, myModule, Set.of("dev", "prod"));
    // A LinkedHashSet with the same elements equals a Set.of set, so equality compares profile
    // contents, not the set type or order.
    LocalAnnotationModelImpl b = new LocalAnnotationModelImpl(config, myModule, new LinkedHashSet<>(List.of("dev", "prod")));

    assertEquals(a, b);
    assertEquals(a.hashCode(), b.hashCode());
    // Dropping prod from the profiles makes the models unequal.
    assertNotEquals(a, new LocalAnnotationModelImpl(config, myModule, Set.of("dev")));
  }
}
