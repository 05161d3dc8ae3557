/*
 * Builds the node and edge sets of a message-flow diagram for the module of one root element.
 * refreshDataModel first clears both sets, then stops early when there is no module, indexing is
 * in progress, or there is no processing model. Otherwise it loads the module's message channels
 * and walks each XML endpoint bean's attributes, turning every attribute whose value is a known
 * channel into a directed edge. It then links annotation-declared endpoint methods with their
 * inbound and outbound channels. Nodes are looked up or made through getOrCreateElement, which
 * matches on the wrapped pointer so one pointer maps to one node. Edge direction comes from the
 * attribute name and, for ambiguous names, from the parent element's icon or tag.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.semantic.SemService;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.SpringModelVisitorUtils;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.visitors.CommonSpringModelVisitorContext;
import com.intellij.spring.contexts.model.visitors.SpringModelVisitors;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamMethodEndpoint;
import com.intellij.spring.integration.model.xml.core.EndpointDomBean;
import com.intellij.spring.integration.util.SpringIntegrationUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean;
import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.spring.model.xml.beans.SpringBean;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;
import com.intellij.spring.perspectives.diagrams.edges.MessageFlowEdge;
import com.intellij.util.CommonProcessors;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomElementVisitor;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

import icons.SpringIntegrationIcons;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringIntegrationDataModel extends DiagramDataModel<SpringElementWrapper> {
  // collects endpoint beans declared locally in annotation-based models
  public static final CommonSpringModelVisitorContext.Exec<SpringBeanPointer> METHOD_ENDPOINTS =
    (model, processor) -> {
      if (model instanceof LocalAnnotationModel) {
        for (SpringBeanPointer localBean : ((LocalAnnotationModel)model).getLocalBeans()) {
          // Non-annotation models contribute nothing, and returning false when the processor
          // refuses a bean stops the whole visit early.
          if (isEndpointBean(localBean) && !processor.process(localBean)) return false;
        }
      }
      return true;
    };
  /**
   * Root element whose module and processing model decide which beans the diagram covers.
   */
  private final SpringElementWrapper myElement;
  private final Collection<DiagramNode<SpringElementWrapper>> myNodes = new HashSet<>();
  private final Collection<DiagramEdge<SpringElementWrapper>> myEdges = new HashSet<>();
  /**
   * Refilled on each refresh and used by the attribute visitor, so an attribute only becomes an
   * edge when its value is one of these channels.
   */
  private final Collection<SpringBeanPointer> messageChannels = new HashSet<>();
  /**
   * User-data flag set on a node once its XML attributes have been walked.
   */
  private static final Key<Boolean> PROCESSED_KEY = Key.create("PROCESSED_KEY");

  /**
   * Attribute names whose channel feeds into the endpoint, producing a channel-to-endpoint edge.
   */
  private static final HashSet<String> INBOUND_CHANNELS = new HashSet<>(Arrays.asList("input-channel", "default-reply-channel", "reply-channel"));
  /**
   * Attribute names whose channel receives from the endpoint, producing an endpoint-to-channel
   * edge.
   */
  private static final HashSet<String> OUTBOUND_CHANNELS = new HashSet<>(Arrays.asList("default-output-channel", "output-channel",
                                                                                       "default-request-channel", "request-channel",
                                                                                       "default-publisher-channel", "default-channel",
                                                                                       "nullChannel"));
  /**
   * Also endpoint-to-channel, but the edge is built with the attribute name passed along.
   */
  private static final HashSet<String> NON_STANDARD_OUTBOUND_CHANNELS = new HashSet<>(Arrays.asList(
    "error-channel", "discard-channel", "return-channel", "on-success-result-channel", "on-failure-result-channel", "confirm-ack-channel", "confirm-nack-channel"
  ));

  /**
   * A bare "channel" attribute has no direction of its own. It counts as inbound under an outbound
   * adapter and as outbound under an inbound adapter or a router's mapping or recipient element.
   */
  private static final String CHANNEL = "channel";
  private static final HashSet<String> ROUTER_OUTBOUND_CHANNEL_PARENTS = new HashSet<>(Arrays.asList("mapping", "recipient"));
  /**
   * For outbound gateways these override the general sets, which list request-channel as outbound
   * and reply-channel as inbound.
   */
  private static final String OUTBOUND_GATEWAY_INBOUND = "request-channel";
  private static final String OUTBOUND_GATEWAY_OUTBOUND = "reply-channel";

  public SpringIntegrationDataModel(final Project project, final SpringIntegrationDiagramProvider provider, SpringElementWrapper element) {
    super(project, provider);
    myElement = element;
  }

  @NotNull
  @Override
  public Collection<? extends DiagramNode<SpringElementWrapper>> getNodes() {
    return myNodes;
  }

  @NotNull
  @Override
  public Collection<? extends DiagramEdge<SpringElementWrapper>> getEdges() {
    return myEdges;
  }

  @NotNull
  @Override
  public String getNodeName(DiagramNode<SpringElementWrapper> node) {
    return node.getIdentifyingElement().getName();
  }

  @Nullable
  @Override
  public DiagramNode<SpringElementWrapper> addElement(final SpringElementWrapper element) {
    // A new node is added without looking for an existing one, so duplicates are kept out only if
    // the set finds the nodes equal.
    final SpringIntegrationNode node = new SpringIntegrationNode(element, getProvider());
    myNodes.add(node);
    return node;
  }

  @Override
  public void refreshDataModel() {
    // Clearing happens before every early return, so a missing module, indexing or a missing model
    // leaves an empty diagram.
    myEdges.clear();
    myNodes.clear();
    Module module = myElement.getModule();
    if (module == null || DumbService.isDumb(getProject())) return;

    final CommonSpringModel myApplicationModel = myElement.getProcessingSpringModel(false);
    if (myApplicationModel == null) {
      return;
    }

    // Channels are reloaded only once a processing model exists, because they are needed only by
    // the passes below.
    messageChannels.clear();
    messageChannels.addAll(SpringIntegrationUtil.getMessageChannels(module));

    // First pass covers valid XML endpoint beans; channel beans become nodes only when some
    // endpoint attribute references them.
    for (SpringBeanPointer pointer : SpringModelVisitorUtils.getAllDomBeans(myApplicationModel)) {
      if (isIntegrationBeanPointer(pointer)) {
        DiagramNode<SpringElementWrapper> sourceNode = getOrCreateElement(pointer, module);
        if (sourceNode != null) {
          processDependencies(pointer, sourceNode, module);
        }
      }
    }

    // Second pass adds one edge per annotation endpoint per channel: outbound channels point from
    // the method node, inbound ones toward it.
    for (SpringBeanPointer springBeanPointer : getJamMethodEndpoints(myApplicationModel)) {
      DiagramNode<SpringElementWrapper> jamMethodNode = getOrCreateElement(springBeanPointer, module);
      if (jamMethodNode != null) {
        for (SpringIntegrationJamMethodEndpoint methodEndpoint : getMethodEndpoints(springBeanPointer)) {
          for (SpringBeanPointer outboundChannel : methodEndpoint.getOutboundChannels()) {
            DiagramNode<SpringElementWrapper> outboundChannelNode = getOrCreateElement(outboundChannel, module);
            if (outboundChannelNode != null) {
              addEdge(new MessageFlowEdge(jamMethodNode, outboundChannelNode, methodEndpoint.getPsiElement()));
            }
          }
          // These are the endpoint's inbound channels, so the edge runs from the channel node to
          // the method node.
          for (SpringBeanPointer outboundChannel : methodEndpoint.getInboundChannels()) {
            DiagramNode<SpringElementWrapper> inboundChannelNode = getOrCreateElement(outboundChannel, module);
            if (inboundChannelNode != null) {
              addEdge(new MessageFlowEdge(inboundChannelNode, jamMethodNode, methodEndpoint.getPsiElement()));
            }
          }
        }
      }
    }
  }

  private static boolean isIntegrationBeanPointer(@NotNull SpringBeanPointer pointer) {
    return pointer.isValid() && pointer.getSpringBean() instanceof EndpointDomBean;
  }

  protected void processDependencies(@NotNull final SpringBeanPointer pointer,
                                     @NotNull final DiagramNode<SpringElementWrapper> node,
                                     Module module) {

    // getOrCreateElement can return a node already walked, and this flag keeps its attributes from
    // being visited and turned into edges twice.
    if (isProcessed(node)) {
      return;
    }
    setProcessed(node);

    CommonSpringBean springBean = pointer.getSpringBean();
    if (springBean instanceof EndpointDomBean) {
      addPointedDependencies(node, springBean, module);
    }
  }

  private void addPointedDependencies(final DiagramNode<SpringElementWrapper> sourceNode, CommonSpringBean springBean, final Module module) {
    // Plain bean definitions are skipped; only custom-namespace elements are searched for channel
    // references.
    if (!isCustomSchemaBean(springBean)) {
      return;
    }
    // every attribute referencing a known message channel becomes an edge
    ((DomSpringBean)springBean).acceptChildren(new DomElementVisitor() {
      @Override
      public void visitDomElement(DomElement element) {
        // An attribute backed by real XML is resolved to its value. Everything else is descended
        // into with this same visitor, so attributes of nested elements such as router mappings
        // are reached at any depth.
        if (element instanceof GenericAttributeValue && DomUtil.hasXml(element)) {
          Object pointer = ((GenericDomValue)element).getValue();
          if (pointer instanceof SpringBeanPointer && messageChannels.contains(pointer)) {
            SpringBeanPointer messageChannelPointer = (SpringBeanPointer)pointer;
            DiagramNode<SpringElementWrapper> target = getOrCreateElement(messageChannelPointer, module);
            if (target != null) {
              addEdge(createIntegrationEdge(sourceNode, target, (GenericAttributeValue) element));
            }
          }
        }
        else {
          List<DomElement> children = DomUtil.getDefinedChildren(element, true, true);
          for (DomElement child : children) {
            child.accept(this);
          }
        }
      }
    });
  }

  /**
   * Absorbs the null that createIntegrationEdge returns when an attribute has no XML attribute
   * behind it.
   */
  private void addEdge(@Nullable DiagramEdge<SpringElementWrapper> edge) {
    if (edge == null) return;
    if (!myEdges.contains(edge)) {
      myEdges.add(edge);
    }
  }

  /**
   * The order of checks decides direction. For example, request-channel="a" on an outbound gateway
   * makes the inbound check true, giving an edge from a to the gateway. Names matching no set
   * still get an edge, built with the attribute name and a true flag.
   */
  private static DiagramEdge<SpringElementWrapper> createIntegrationEdge(DiagramNode<SpringElementWrapper> sourceNode,
                                                                         DiagramNode<SpringElementWrapper> targetNode,
                                                                         GenericAttributeValue identifyingAttributeValue) {
    XmlAttribute xmlAttribute = identifyingAttributeValue.getXmlAttribute();
    if (xmlAttribute == null) {
      return null;
    }
    String attributeName = xmlAttribute.getName();

    if (isInboundChannel(identifyingAttributeValue, attributeName)) {
      return new MessageFlowEdge(targetNode, sourceNode, identifyingAttributeValue.getXmlElement());
    }
    if (isOutBoundChannel(identifyingAttributeValue, attributeName)) {
      return new MessageFlowEdge(sourceNode, targetNode, identifyingAttributeValue.getXmlElement());
    }
    if (isNonStandardOutBoundChannel(attributeName)) {
      return new MessageFlowEdge(sourceNode, targetNode, identifyingAttributeValue.getXmlElement(), attributeName);
    }
    return new MessageFlowEdge(sourceNode, targetNode, identifyingAttributeValue.getXmlElement(), attributeName, true);
  }

  private static boolean isNonStandardOutBoundChannel(String attributeName) {
    return NON_STANDARD_OUTBOUND_CHANNELS.contains(attributeName);
  }

  private static boolean isOutBoundChannel(GenericAttributeValue identifyingAttributeValue, String attributeName) {
    DomElement parent = identifyingAttributeValue.getParent();

    // Gateways are recognised by comparing the parent's presentation icon with the outbound
    // gateway icon; other gateway attribute names fall through to the general rules.
    if (SpringIntegrationIcons.Diagram.OutboundGateway.equals(parent.getPresentation().getIcon())) {
      if (OUTBOUND_GATEWAY_INBOUND.equals(attributeName)) {
        return false;
      }
      if (OUTBOUND_GATEWAY_OUTBOUND.equals(attributeName)) {
        return true;
      }
    }

    // Example: the "channel" attribute of an element showing the inbound adapter icon counts as
    // outbound, giving an adapter-to-channel edge.
    boolean inboundAdapter = SpringIntegrationIcons.Diagram.InboundAdapter.equals(parent.getPresentation().getIcon());
    boolean outboundRouter = ROUTER_OUTBOUND_CHANNEL_PARENTS.contains(parent.getXmlElementName());

    return OUTBOUND_CHANNELS.contains(attributeName) ||
           CHANNEL.equals(attributeName) && (outboundRouter || inboundAdapter);
  }

  private static boolean isInboundChannel(GenericAttributeValue identifyingAttributeValue, String attributeName) {
    DomElement parent = identifyingAttributeValue.getParent();

    if (SpringIntegrationIcons.Diagram.OutboundGateway.equals(parent.getPresentation().getIcon())) {
      if (OUTBOUND_GATEWAY_INBOUND.equals(attributeName)) {
        return true;
      }
      if (OUTBOUND_GATEWAY_OUTBOUND.equals(attributeName)) {
        return false;
      }
    }

    // Under an element with the outbound adapter icon, "channel" is inbound, so messages flow from
    // the channel into the adapter.
    boolean outboundAdapter = SpringIntegrationIcons.Diagram.OutboundAdapter.equals(parent.getPresentation().getIcon());

    return INBOUND_CHANNELS.contains(attributeName) || CHANNEL.equals(attributeName) && outboundAdapter;
  }

  private static boolean isCustomSchemaBean(CommonSpringBean springBean) {
    return springBean instanceof DomSpringBean && !(springBean instanceof SpringBean);
  }

  private static void setProcessed(@NotNull DiagramNode<SpringElementWrapper> targetNode) {
    targetNode.putUserData(PROCESSED_KEY, Boolean.TRUE);
  }

  protected boolean isProcessed(@NotNull DiagramNode<SpringElementWrapper> targetNode) {
    Boolean isProcessed = targetNode.getUserData(PROCESSED_KEY);
    return isProcessed != null && isProcessed;
  }

  @Nullable
  public DiagramNode<SpringElementWrapper> getOrCreateElement(SpringBeanPointer beanPointer, Module module) {
    // Finds a node by a linear scan of myNodes and creates one only when the scan finds none, so
    // each lookup costs time proportional to the node count.
    DiagramNode<SpringElementWrapper> target = getNode(beanPointer);
    if (target == null) {
      target = addNode(beanPointer, module);
    }
    return target;
  }

  @Nullable
  private DiagramNode<SpringElementWrapper> getNode(@NotNull SpringBeanPointer bean) {
    for (DiagramNode<SpringElementWrapper> node : myNodes) {
      // Nodes match on the wrapped bean pointer, not on the wrapper or node objects.
      if (bean.equals(node.getIdentifyingElement().getWrapped())) {
        return node;
      }
    }
    return null;
  }

  @Nullable
  public DiagramNode<SpringElementWrapper> addNode(SpringBeanPointer element, final Module module) {
    // A null pointer yields no node instead of a wrapper around null.
    return element == null ? null : addNode(SpringIntegrationBeanPointerWrapper.createIntegrationBeanWrapper(element, module));
  }

  @Nullable
  private DiagramNode<SpringElementWrapper> addNode(final SpringElementWrapper beanPointerWrapper) {
    // A new node object is built on every call; if an equal node is already stored, it is this new
    // object that is returned, not the stored one.
    SpringIntegrationNode node = new SpringIntegrationNode(beanPointerWrapper, getProvider());

    if (!myNodes.contains(node)) {
      myNodes.add(node);
    }

    return node;
  }

  @NotNull
  @Override
  public ModificationTracker getModificationTracker() {
    // The DOM manager acts as the tracker, so DOM model changes count as modifications of this
    // diagram data.
    return DomManager.getDomManager(getProject());
  }

  public void dispose() {
  }

  @NotNull
  public static Collection<SpringBeanPointer> getJamMethodEndpoints(@NotNull CommonSpringModel model) {
    final CommonProcessors.CollectProcessor<SpringBeanPointer> processor = new CommonProcessors.CollectProcessor<>();
    // Visits the given model and its related models, collecting every bean that METHOD_ENDPOINTS
    // passes to the processor.
    SpringModelVisitors.visitRelatedModels(model, CommonSpringModelVisitorContext.context(processor, METHOD_ENDPOINTS));
    return processor.getResults();
  }

  private static boolean isEndpointBean(@NotNull SpringBeanPointer localBean) {
    // A local bean counts as an endpoint if its factory method carries endpoint elements or its
    // class extends the framework's AbstractEndpoint.
    return getMethodEndpoints(localBean).size() > 0 || 
           InheritanceUtil.isInheritor(localBean.getBeanClass(), "org.springframework.integration.endpoint.AbstractEndpoint");
  }

  @NotNull
  private static List<SpringIntegrationJamMethodEndpoint> getMethodEndpoints(@NotNull SpringBeanPointer localBean) {
    CommonSpringBean springBean = localBean.getSpringBean();
    if (springBean instanceof SpringJavaBean) {
      PsiMethod method = ((SpringJavaBean)springBean).getPsiElement();
      // Endpoint elements are looked up on the bean's factory method; beans that are not
      // Java-config beans have none and get an empty list.
      return SemService.getSemService(method.getProject()).getSemElements(SpringIntegrationJamMethodEndpoint.ENDPOINT_JAM_KEY, method);
    }
    return Collections.emptyList();
  }
}
