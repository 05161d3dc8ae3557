/*
 * Links a PSI element that holds a message header name to a header element, as a soft reference.
 * Resolving hands the name and the containing file to SpringIntegrationHeadersFactory, which
 * returns or creates the header. Completion variants merge two sources: header names configured in
 * the module's XML Spring models and names from JAM-declared headers. Both sources and the
 * resolution use the module given at construction, and a set removes duplicate names between the
 * sources.
 */
package com.intellij.spring.integration.model.xml.fake;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.spring.SpringManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.contexts.model.XmlSpringModel;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamHeader;
import com.intellij.spring.integration.model.xml.core.Chain;
import com.intellij.spring.integration.model.xml.core.Gateway;
import com.intellij.spring.integration.model.xml.core.GatewayMethod;
import com.intellij.spring.integration.model.xml.core.Header;
import com.intellij.spring.integration.model.xml.core.HeaderEnricherType;
import com.intellij.spring.integration.model.xml.core.HeaderSubElement;
import com.intellij.spring.integration.model.xml.core.HeaderValueRouterType;
import com.intellij.spring.integration.model.xml.core.InboundChannelAdapter;
import com.intellij.spring.integration.model.xml.core.UserDefinedHeader;
import com.intellij.spring.integration.util.SpringIntegrationJamUtil;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.ArrayUtil;
import com.intellij.util.NullableFunction;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SpringIntegrationHeaderPsiReference extends PsiReferenceBase<PsiElement> {
  private final String myHeaderName;
  private final Module myModule;

  public SpringIntegrationHeaderPsiReference(@NotNull PsiElement element, @NotNull final String roleName, @NotNull final Module module) {
    // The range covers the first occurrence of the name in the element text; for example, text
    // 'foo' with name foo gives offset 1 and length 3.
    super(element, TextRange.from(element.getText().indexOf(roleName), roleName.length()));
    myHeaderName = roleName;
    myModule = module;
  }

  @Override
  public PsiElement resolve() {
    // An empty or whitespace-only name resolves to null, so no header is created for it.
    if (StringUtil.isEmptyOrSpaces(myHeaderName)) return null;
    return SpringIntegrationHeadersFactory.getInstance(myModule).getOrCreateHeader(myHeaderName, getElement().getContainingFile());
  }

  @Override
  public boolean isSoft() {
    // Soft, so a header name that does not resolve is not highlighted as an error.
    return true;
  }

  @NotNull
  public Object[] getVariants() {
    // Any name that both XML and JAM declare appears once in the variants.
    final Set<String> headers = new HashSet<String>();
    addDomConfiguredHeaders(headers);
    addJamHeaders(headers);
    return ArrayUtil.toObjectArray(headers);
  }


  private void addJamHeaders(final Set<String> headers) {
    // JAM headers are looked up within the referring element's resolve scope.
    final List<SpringIntegrationJamHeader> jamHeaders = SpringIntegrationJamUtil
        .getJamHeaders(myModule, getElement().getResolveScope());
    headers.addAll(ContainerUtil.mapNotNull(jamHeaders, HEADER_NAME_FUNCTION));
  }


  private void addDomConfiguredHeaders(@NotNull Set<String> headers) {
    // Only XmlSpringModel instances are scanned; other kinds of model returned for the module are
    // skipped.
    for (SpringModel model : SpringManager.getInstance(myModule.getProject()).getAllModels(myModule)) {
      if (model instanceof XmlSpringModel) {
        final XmlSpringModel xmlSpringModel = (XmlSpringModel)model;
        for(DomFileElement<Beans> element : xmlSpringModel.getLocalModelsRoots()) {
          Beans beans = element.getRootElement();
          // Only direct children of each beans root are read, so gateways and adapters count only
          // at that level.
          for(Gateway gateway: DomUtil.getChildrenOfType(beans, Gateway.class)) {
            for(GatewayMethod method: gateway.getMethods()) {
              for(Header header: method.getHeaders()) {
                // A header without a name attribute yields a null string value, which addIfNotNull
                // skips.
                ContainerUtil.addIfNotNull(headers, header.getName().getStringValue());
              }
            }
          }
          for(InboundChannelAdapter adapter: DomUtil.getChildrenOfType(beans, InboundChannelAdapter.class)) {
            for(HeaderSubElement header: adapter.getHeaders()) {
              ContainerUtil.addIfNotNull(headers, header.getName().getStringValue());
            }
          }
          // Chains are the only container whose nested header value routers and header enrichers
          // are searched; routers contribute their header-name attribute.
          for (Chain chain : DomUtil.getChildrenOfType(beans, Chain.class)) {
            for(HeaderValueRouterType router: chain.getHeaderValueRouters()){
              ContainerUtil.addIfNotNull(headers, router.getHeaderName().getStringValue());
            }
            for(HeaderEnricherType headerEnricher : chain.getHeaderEnrichers()) {
              for (UserDefinedHeader header : headerEnricher.getHeaders()) {
                ContainerUtil.addIfNotNull(headers, header.getName().getStringValue());
              }
            }
          }
          // Header enrichers placed directly under beans are read here, separately from those
          // nested in chains.
          for(HeaderEnricherType headerEnricher : DomUtil.getChildrenOfType(beans, HeaderEnricherType.class)) {
            for (UserDefinedHeader header : headerEnricher.getHeaders()) {
              ContainerUtil.addIfNotNull(headers, header.getName().getStringValue());
            }
          }
        }
      }
    }
  }

  /**
   * Maps a JAM header to its name, returning null for empty or whitespace-only names so that
   * mapNotNull leaves them out.
   */
  private final NullableFunction<SpringIntegrationJamHeader,String> HEADER_NAME_FUNCTION = new NullableFunction<SpringIntegrationJamHeader, String>() {
    public String fun(final SpringIntegrationJamHeader springIntegrationHeader) {
      final String name = springIntegrationHeader.getName();
      return StringUtil.isEmptyOrSpaces(name) ? null : name;
    }
  };
}
