/*
 * Provides the implicit variables available to Spring EL inside Spring Integration XML attributes:
 * payload, root, this, headers, pathVariables and requestParams. Each name maps to a factory that
 * builds the variable for the injection host, and some factories use XML patterns to decide the
 * type or to return null where the variable does not apply. Lookups by name try these factories
 * first and fall back to the base Spring EL provider.
 */
package com.intellij.spring.integration.injection.el;

import com.intellij.patterns.XmlAttributeValuePattern;
import com.intellij.patterns.XmlPatterns;
import com.intellij.patterns.XmlTagPattern;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.source.jsp.ELImplicitVariable;
import com.intellij.psi.impl.source.jsp.JspImplicitVariableImpl;
import com.intellij.spring.el.contextProviders.SpringElContextProvider;
import com.intellij.spring.integration.SpringIntegrationBundle;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringIntegrationELContextProvider extends SpringElContextProvider {
  /**
   * Matches attribute values on the HTTP inbound-gateway element: superparent 2 is the tag owning
   * the attribute, and superparent 3 covers attributes of a tag nested one level inside the
   * gateway.
   */
  private static final XmlTagPattern.Capture INBOUND_GATEWAY_TAG =
      XmlPatterns.xmlTag().withLocalName("inbound-gateway")
          .withNamespace("http://www.springframework.org/schema/integration/http");

  private static final XmlAttributeValuePattern INBOUND_GATEWAY_PATTERN =
      XmlPatterns.xmlAttributeValue()
          .andOr(XmlPatterns.xmlAttributeValue().withSuperParent(2, INBOUND_GATEWAY_TAG),
                 XmlPatterns.xmlAttributeValue().withSuperParent(3, INBOUND_GATEWAY_TAG));

  /**
   * Only attributes written directly on the integration aggregator tag match; attributes of nested
   * tags do not.
   */
  private static final XmlAttributeValuePattern AGGREGATOR_PATTERN =
      XmlPatterns.xmlAttributeValue().withSuperParent(
          2, XmlPatterns.xmlTag().withLocalName("aggregator")
              .withNamespace("http://www.springframework.org/schema/integration")
      );

  /**
   * Keyed by EL name; each factory gets the injection host and may return null where its variable
   * is not available.
   */
  private static final Map<String, Function<PsiElement, PsiVariable>> vars;

  static {
    vars = ContainerUtil.newHashMap();
    vars.put("payload", element -> createPayloadVariable(element));
    vars.put("root", element -> createRootVariable(element));
    vars.put("this", element -> createThisVariable(element));

    vars.put("headers", element -> createHeadersVariable(element));
    vars.put("pathVariables", element -> createPathVariables(element));
    vars.put("requestParams", element -> createRequestParams(element));
  }

  public SpringIntegrationELContextProvider(PsiLanguageInjectionHost host) {
    super(host);
  }

  public Iterator<? extends PsiVariable> getTopLevelElVariables(@Nullable @NonNls final String name) {
    // With no name, every variable is wanted: the base provider's variables are extended with each
    // non-null factory result.
    if (name == null) {
      final Collection<PsiVariable> result = getAllVariables(myHost);
      for(final Function<PsiElement, PsiVariable> function: vars.values()) {
        ContainerUtil.addIfNotNull(result, function.fun(myHost));
      }
      return result.iterator();
    }

    // A matching name whose factory returns null, such as pathVariables outside a gateway, does
    // not return empty but falls through to the base provider.
    for (Map.Entry<String, Function<PsiElement, PsiVariable>> entry : vars.entrySet()) {
      if (name.equals(entry.getKey())) {
        @Nullable final PsiVariable psiVariable = entry.getValue().fun(myHost);
        if (psiVariable != null) {
          return Collections.singleton(psiVariable).iterator();
        }
      }
    }
    // Handles names absent from the map as well as mapped names whose factory gave null.
    return super.getVariable(name, myHost);
  }

  private static PsiVariable createHeadersVariable(@NotNull final PsiElement context) {
    // Goes through the factory instance; the implementation in this package answers with a
    // HeadersVariable.
    return SpringIntegrationELImplicitVariableFactory.getInstance().createHeadersVariable(context);
  }

  @NotNull
  private static ELImplicitVariable createPayloadVariable(@NotNull final PsiElement context) {
    return new SpringIntegrationImplicitVariable(context, "payload", PayloadTypeProvider.resolvePayloadType(context));
  }

  private static ELImplicitVariable createRootVariable(@NotNull final PsiElement context) {
    return new SpringIntegrationImplicitVariable(context, "root", "org.springframework.messaging.Message");
  }

  private static ELImplicitVariable createThisVariable(@NotNull final PsiElement context) {
    // For example, an attribute on an aggregator tag gets this typed as MessageGroup, while the
    // same expression anywhere else gets Object.
    final String type = AGGREGATOR_PATTERN.accepts(context) ? "org.springframework.integration.store.MessageGroup" : CommonClassNames.JAVA_LANG_OBJECT;
    return new SpringIntegrationImplicitVariable(context, "this", type);
  }

  @Nullable
  private static ELImplicitVariable createPathVariables(@NotNull final PsiElement context) {
    // Null keeps the name out of the full variable list and sends a lookup by this name on to the
    // base provider.
    return INBOUND_GATEWAY_PATTERN.accepts(context)?
           new SpringIntegrationImplicitVariable(context, "pathVariables", CommonClassNames.JAVA_UTIL_MAP) : null;
  }

  @Nullable
  private static ELImplicitVariable createRequestParams(@NotNull final PsiElement context) {
    return INBOUND_GATEWAY_PATTERN.accepts(context)?
           new SpringIntegrationImplicitVariable(context, "requestParams", CommonClassNames.JAVA_UTIL_MAP) : null;
  }

  /**
   * Fixed-type implicit variable that differs from its base class only in reporting the Spring
   * Integration location label.
   */
  private static class SpringIntegrationImplicitVariable extends JspImplicitVariableImpl {
    SpringIntegrationImplicitVariable(PsiElement context, String name, String typeFqn) {
      super(context, name, typeFqn, null);
    }

    @Nullable
    @Override
    public String getLocationString() {
      return SpringIntegrationBundle.message("el.location.name");
    }
  }
}
