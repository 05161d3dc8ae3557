/*
 * Tests the Spring Integration diagram data model. Each local annotation model here wraps one
 * class whose superclass the test chooses. getJamMethodEndpoints picks the beans that extend
 * AbstractEndpoint, and the data model turns such a pointer into a diagram node, returning the
 * same node on repeated requests. The second test looks up the provider registered as
 * SpringIntegration and checks that it builds this data model for a channel bean.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.spring.TestPsiClass;
import com.intellij.spring.contexts.model.LocalAnnotationModelImpl;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class SpringIntegrationDataModelTest {
  private final Project myProject = new Project(Path.of("."));
  private final Module myModule = TestPsiClass.module(myProject);

  /**
   * No profiles are given, and the model lists the class itself as its bean.
   */
  private LocalAnnotationModelImpl model(String className, String superClassName) {
    TestPsiClass superClass = new TestPsiClass(myProject, superClassName, null);
    return new LocalAnnotationModelImpl(new TestPsiClass(myProject, className, superClass), myModule, Set.of());
  }

  @Test
  void aBeanExtendingAbstractEndpointIsAMethodEndpointNode() {
    LocalAnnotationModelImpl endpointModel = model("com.example.Poller", "org.springframework.integration.endpoint.AbstractEndpoint");
    List<SpringBeanPointer> endpoints = List.copyOf(SpringIntegrationDataModel.getJamMethodEndpoints(endpointModel));
    assertEquals(1, endpoints.size());
    assertSame(endpointModel.getConfig(), endpoints.get(0).getBeanClass());
    // A class that does not extend AbstractEndpoint yields no endpoints.
    assertTrue(SpringIntegrationDataModel.getJamMethodEndpoints(model("com.example.Service", "java.lang.Object")).isEmpty());

    SpringIntegrationDataModel diagram = new SpringIntegrationDataModel(myProject, new SpringIntegrationDiagramProvider(), null);
    DiagramNode<SpringElementWrapper> node = diagram.getOrCreateElement(endpoints.get(0), myModule);
    // A second call with the same pointer and module returns the same node, so the diagram holds
    // only one node.
    assertSame(node, diagram.getOrCreateElement(endpoints.get(0), myModule));
    assertEquals(1, diagram.getNodes().size());
    assertSame(endpoints.get(0), node.getIdentifyingElement().getWrapped());
    // A null pointer adds nothing and gives null.
    assertNull(diagram.addNode(null, myModule));
  }

  @Test
  void theRegisteredProviderMakesTheDataModelOfAChannel() {
    // The model's first local bean is the Orders class, which extends MessageChannel.
    SpringBeanPointer channel = model("com.example.Orders", "org.springframework.messaging.MessageChannel").getLocalBeans().iterator().next();
    DiagramProvider<SpringElementWrapper> provider = DiagramProvider.findByID("SpringIntegration");
    DiagramDataModel<SpringElementWrapper> diagram =
      provider.createDataModel(myProject, SpringIntegrationBeanPointerWrapper.createIntegrationBeanWrapper(channel, myModule));
    assertInstanceOf(SpringIntegrationDataModel.class, diagram);
    // The data model points back to the provider that made it and to the given project.
    assertSame(provider, diagram.getProvider());
    assertSame(myProject, diagram.getProject());
  }
}
