/*
 * Checks which diagram icon a Spring Integration bean wrapper shows for a bean declared by a @Bean
 * method. The helper builds a class with a chosen superclass and wraps it as a Java-config bean
 * whose type is that class. It turns that bean into a pointer through BeanService and asks the
 * integration wrapper for its icon. The cases show that the superclass decides the icon first, and
 * the class name decides it only when the superclass gives no match.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.spring.TestPsiClass;
import com.intellij.spring.model.BeanService;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringProfile;
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean;
import icons.SpringIntegrationIcons;
import org.junit.jupiter.api.Test;

import javax.swing.Icon;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SpringIntegrationBeanPointerWrapperTest {
  private static final Project PROJECT = new Project(Path.of("."));

  /** The diagram icon of a @Bean method's bean of the class. */
  private static Icon icon(String className, String superClassName) {
    // The superclass has no superclass of its own, so the hierarchy is exactly two levels deep.
    TestPsiClass beanClass = new TestPsiClass(PROJECT, className, new TestPsiClass(PROJECT, superClassName, null));
    SpringJavaBean bean = new SpringJavaBean() {
      @Override
      public SpringProfile getProfile() {
        return null;
      }

      @Override
      public PsiMethod getPsiElement() {
        return TestPsiClass.method(PROJECT, "bean");
      }

      @Override
      public PsiType getBeanType() {
        return JavaPsiFacade.getElementFactory(PROJECT).createType(beanClass);
      }
    };
    // Only this one bean is mapped, so the first pointer is the one for it.
    SpringBeanPointer pointer = BeanService.getInstance().mapSpringBeans(List.of(bean)).iterator().next();
    return SpringIntegrationBeanPointerWrapper.createIntegrationBeanWrapper(pointer, TestPsiClass.module(PROJECT)).getIcon();
  }

  @Test
  void javaConfigBeansGetTheirIconFromTheirClass() {
    assertSame(SpringIntegrationIcons.Diagram.Channel, icon("com.example.Orders", "org.springframework.messaging.MessageChannel"));
    // With only Object as superclass, the class name ending in OutboundGateway picks the icon.
    assertSame(SpringIntegrationIcons.Diagram.OutboundGateway, icon("com.example.HttpOutboundGateway", "java.lang.Object"));
    assertSame(SpringIntegrationIcons.Diagram.Transformer,
               icon("com.example.Upper", "org.springframework.integration.transformer.Transformer"));
    // a channel is a channel whatever its name says
    assertSame(SpringIntegrationIcons.Diagram.Channel, icon("com.example.OutboundGateway", "org.springframework.messaging.MessageChannel"));
    // A class that matches neither by superclass nor by name gets no icon.
    assertNull(icon("com.example.Service", "java.lang.Object"));
  }
}
