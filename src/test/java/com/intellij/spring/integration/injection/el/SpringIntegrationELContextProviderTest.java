/*
 * Tests which implicit variables the Spring Integration EL context offers inside an XML attribute
 * value. A small PSI tree is built by hand, nesting a value in an attribute element and that in a
 * tag with a local name and namespace. The provider can therefore walk up from the value to the
 * tag. For the tested tags, payload, root, this and headers are always offered. The type of this
 * changes with the tag, and only the HTTP inbound gateway adds pathVariables and requestParams.
 */
package com.intellij.spring.integration.injection.el;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.source.jsp.ELImplicitVariable;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class SpringIntegrationELContextProviderTest {
  /**
   * The core integration namespace; the HTTP namespace is this value with /http appended.
   */
  private static final String INTEGRATION = "http://www.springframework.org/schema/integration";
  private static final Project PROJECT = new Project(Path.of("."));

  /** An element of the test tree: its parent and text. */
  private static class Element extends UserDataHolderBase implements PsiElement {
    private final PsiElement myParent;

    Element(PsiElement parent) {
      myParent = parent;
    }

    @Override
    public Project getProject() {
      return PROJECT;
    }

    @Override
    public PsiElement getParent() {
      return myParent;
    }

    @Override
    public String getText() {
      return "#{payload}";
    }
  }

  private static class Tag extends Element implements XmlTag {
    private final String myLocalName;
    private final String myNamespace;

    Tag(String localName, String namespace) {
      // A tag is the top of the tree, so it has no parent.
      super(null);
      myLocalName = localName;
      myNamespace = namespace;
    }

    @Override
    public String getLocalName() {
      return myLocalName;
    }

    @Override
    public String getNamespace() {
      return myNamespace;
    }
  }

  /**
   * The value is both an XML attribute value and an injection host, the kind of element an EL
   * expression is injected into.
   */
  private static class Value extends Element implements XmlAttributeValue, PsiLanguageInjectionHost {
    Value(PsiElement parent) {
      super(parent);
    }
  }

  /** An attribute value of a tag: value, its attribute, then the tag. */
  private static SpringIntegrationELContextProvider provider(String tagName, String namespace) {
    // The plain Element in the middle stands for the attribute between the value and the tag.
    return new SpringIntegrationELContextProvider(new Value(new Element(new Tag(tagName, namespace))));
  }

  private static List<PsiVariable> variables(SpringIntegrationELContextProvider provider, String name) {
    List<PsiVariable> result = new ArrayList<>();
    // The iterator is drained into a list so the tests can count and compare the results.
    for (Iterator<? extends PsiVariable> it = provider.getTopLevelElVariables(name); it.hasNext(); ) result.add(it.next());
    return result;
  }

  private static String type(SpringIntegrationELContextProvider provider, String name) {
    List<PsiVariable> found = variables(provider, name);
    // Exactly one variable must match the name; the name also serves as the failure message.
    assertEquals(1, found.size(), name);
    return found.get(0).getType().getCanonicalText();
  }

  @Test
  void implicitVariablesOfAMessageExpression() {
    SpringIntegrationELContextProvider aggregator = provider("aggregator", INTEGRATION);
    assertEquals("org.springframework.integration.store.MessageGroup", type(aggregator, "this"));
    assertEquals("org.springframework.messaging.Message", type(aggregator, "root"));
    assertEquals("java.lang.Object", type(aggregator, "payload"));
    assertEquals("java.util.Map", type(aggregator, "headers"));
    assertEquals("Spring Integration", ((ELImplicitVariable)variables(aggregator, "headers").get(0)).getLocationString());
    assertEquals(Set.of("payload", "root", "this", "headers"),
                 variables(aggregator, null).stream().map(PsiVariable::getName).collect(Collectors.toSet()));

    // For a transformer, this is typed Object instead of MessageGroup.
    assertEquals("java.lang.Object", type(provider("transformer", INTEGRATION), "this"));
  }

  @Test
  void pathVariablesAndRequestParamsOnlyInAnHttpInboundGateway() {
    SpringIntegrationELContextProvider gateway = provider("inbound-gateway", INTEGRATION + "/http");
    assertEquals("java.util.Map", type(gateway, "pathVariables"));
    assertEquals("java.util.Map", type(gateway, "requestParams"));
    assertEquals(Set.of("payload", "root", "this", "headers", "pathVariables", "requestParams"),
                 variables(gateway, null).stream().map(PsiVariable::getName).collect(Collectors.toSet()));

    // The same tag name in the core namespace gets no HTTP variables, so the namespace decides as
    // well as the local name.
    assertTrue(variables(provider("inbound-gateway", INTEGRATION), "pathVariables").isEmpty());
    // An unknown name gives an empty result rather than an error.
    assertTrue(variables(provider("aggregator", INTEGRATION), "unknown").isEmpty());
  }
}
