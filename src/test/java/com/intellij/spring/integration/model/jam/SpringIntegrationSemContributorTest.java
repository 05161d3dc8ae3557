/*
 * Tests how the Spring Integration SEM contributor registers its element providers, and how two
 * JAM endpoint types name their channel attributes. The contributor is given a recording
 * registrar, so each SEM key is stored with the element pattern it was registered for. Those
 * patterns are then matched against methods and classes built by hand, each carrying a single
 * annotation. The endpoint test builds an aggregator and a router on such methods and compares the
 * attribute names they declare for inbound and outbound channels.
 */
package com.intellij.spring.integration.model.jam;

import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.semantic.SemElement;
import com.intellij.semantic.SemKey;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;
import com.intellij.spring.TestPsiClass;
import com.intellij.spring.integration.model.jam.messagingGateway.MessagingGatewayComponent;
import com.intellij.util.NullableFunction;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class SpringIntegrationSemContributorTest {
  /**
   * Package prefix of the Spring Integration annotations; the tests append the simple annotation
   * name.
   */
  private static final String ANNOTATIONS = "org.springframework.integration.annotation.";
  private static final Project PROJECT = new Project(Path.of("."));

  /**
   * An annotation that knows only its qualified name; every attribute lookup returns null, so no
   * attribute value can be read from it.
   */
  private static PsiAnnotation annotation(String name) {
    return new PsiAnnotation() {
      @Override
      public String getQualifiedName() {
        return name;
      }

      @Override
      public PsiAnnotationMemberValue findAttributeValue(String attributeName) {
        return null;
      }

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
        return "@" + name;
      }
    };
  }

  private static PsiMethod method(String annotationName) {
    return new PsiMethod() {
      @Override
      public PsiAnnotation getAnnotation(String qualifiedName) {
        // Each method carries exactly one annotation, so asking for any other qualified name gives
        // null.
        return qualifiedName.equals(annotationName) ? annotation(qualifiedName) : null;
      }

      @Override
      public String getName() {
        return "handle";
      }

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
        return "void handle() {}";
      }
    };
  }

  private static TestPsiClass gatewayClass(String... modifiers) {
    return new TestPsiClass(PROJECT, "com.example.Gateway", null, modifiers) {
      @Override
      public PsiAnnotation getAnnotation(String qualifiedName) {
        return qualifiedName.equals(ANNOTATIONS + "MessagingGateway") ? annotation(qualifiedName) : null;
      }

      @Override
      public boolean isAnnotationType() {
        return hasModifierProperty("@interface");
      }
    };
  }

  @Test
  void eachAnnotationGetsItsSemKey() {
    Map<SemKey<?>, ElementPattern<?>> registered = new LinkedHashMap<>();
    // The registrar keeps each key with its pattern and ignores the provider function. A key
    // registered twice keeps its first map position but takes the last pattern.
    new SpringIntegrationSemContributor(new SemService()).registerSemProviders(new SemRegistrar() {
      @Override
      public <T extends SemElement, V extends PsiElement> void registerSemElementProvider(SemKey<T> key, ElementPattern<? extends V> place,
                                                                                         NullableFunction<V, T> provider) {
        registered.put(key, place);
      }
    });

    // The size counts distinct keys, since a repeated key would overwrite its map entry.
    assertEquals(14, registered.size());
    ElementPattern<?> aggregator = registered.get(SpringIntegrationJamAggregator.JAM_KEY);
    assertTrue(aggregator.accepts(method(ANNOTATIONS + "Aggregator")));
    // Each method pattern accepts only its own annotation, so the aggregator pattern rejects a
    // method annotated with Filter.
    assertFalse(aggregator.accepts(method(ANNOTATIONS + "Filter")));
    assertTrue(registered.get(SpringIntegrationJamFilter.JAM_KEY).accepts(method(ANNOTATIONS + "Filter")));

    ElementPattern<?> gateway = registered.get(MessagingGatewayComponent.META.getJamKey());
    // A class with no modifiers matches. Making it private, or marking it as an annotation type,
    // makes the pattern reject it.
    assertTrue(gateway.accepts(gatewayClass()));
    assertFalse(gateway.accepts(gatewayClass(PsiModifier.PRIVATE)));
    assertFalse(gateway.accepts(gatewayClass("@interface")));
  }

  /**
   * Reduces the metas to attribute names so the tests compare names rather than meta objects.
   */
  private static Set<String> names(Set<? extends JamAttributeMeta<?>> metas) {
    return metas.stream().map(JamAttributeMeta::getAttributeName).collect(Collectors.toSet());
  }

  @Test
  void endpointsReadTheirChannelsFromInboundAndOutboundAttributes() {
    SpringIntegrationJamAggregator aggregator = new SpringIntegrationJamAggregator() {
      @Override
      public PsiMethod getPsiElement() {
        return method(ANNOTATIONS + "Aggregator");
      }

      @Override
      public boolean isPsiValid() {
        return true;
      }
    };
    // An aggregator's outbound side has both the output and the discard channel, while its inbound
    // side has only the input channel.
    assertEquals(Set.of("outputChannel", "discardChannel"), names(aggregator.getOutboundChannelAttributes()));
    assertEquals(Set.of("inputChannel"), names(aggregator.getInboundChannelAttributes()));
    // no channel is resolved without the annotation model
    assertTrue(aggregator.getChannelAttributes().isEmpty());
    // Resolved outbound channels are empty for the same reason.
    assertTrue(aggregator.getOutboundChannels().isEmpty());

    SpringIntegrationJamRouter router = new SpringIntegrationJamRouter() {
      @Override
      public PsiMethod getPsiElement() {
        return method(ANNOTATIONS + "Router");
      }

      @Override
      public boolean isPsiValid() {
        return true;
      }
    };
    // A router declares only defaultOutputChannel as its outbound attribute.
    assertEquals(Set.of("defaultOutputChannel"), names(router.getOutboundChannelAttributes()));
  }
}
