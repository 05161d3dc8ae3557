/*
 * Picks the diagram icon for a Spring Integration bean by wrapping its bean pointer and inspecting
 * the bean behind it. getIcon tries several sources in a fixed order. First it uses the
 * presentation icon of an XML-declared bean, then the channel icon for message channel classes.
 * For Java-config beans it then tries the icon of an endpoint element on the factory method, a
 * substring match of the class name against byName, and an inheritance check against byClass.
 * Anything unmatched falls back to the base wrapper's icon. Instances come only from the static
 * factory, and every wrapper reports an empty name.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.semantic.SemService;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamMethodEndpoint;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean;
import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.spring.perspectives.diagrams.beans.SpringBeanPointerWrapper;
import com.intellij.util.xml.ElementPresentationManager;

import icons.SpringIntegrationIcons;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringIntegrationBeanPointerWrapper extends SpringBeanPointerWrapper {

  /**
   * Pairs of fully qualified supertype names and icons, tried in list order with an inheritance
   * check, only after no byName entry matched.
   */
  private static final List<Pair<String, Icon>> byClass = Arrays.asList(
    Pair.create("org.springframework.integration.transformer.Transformer", SpringIntegrationIcons.Diagram.Transformer),
    Pair.create("org.springframework.integration.gateway.MessagingGatewaySupport", SpringIntegrationIcons.Diagram.InboundGateway)
  );

  /**
   * Matched as substrings of the qualified class name, so a class "a.b.HttpInboundGateway"
   * contains "InboundGateway" and gets the inbound gateway icon.
   */
  private static final List<Pair<String, Icon>> byName = Arrays.asList(
    Pair.create("InboundGateway", SpringIntegrationIcons.Diagram.InboundGateway),
    Pair.create("OutboundGateway", SpringIntegrationIcons.Diagram.OutboundGateway)
  );

  private SpringIntegrationBeanPointerWrapper(@NotNull SpringBeanPointer pointer, Module module) {
    super(pointer, module);
  }

  public static SpringIntegrationBeanPointerWrapper createIntegrationBeanWrapper(SpringBeanPointer pointer, Module module) {
    return new SpringIntegrationBeanPointerWrapper(pointer, module);
  }

  @Override
  public String getName() {
    // The same empty string is returned whatever bean is wrapped.
    return "";
  }

  @Override
  public Icon getIcon() {
    SpringBeanPointer wrapped = (SpringBeanPointer)getWrapped();
    // An invalid pointer skips every check below and gets the base icon.
    if (wrapped.isValid()) {
      CommonSpringBean bean = wrapped.getSpringBean();
      // XML-declared beans return their own DOM presentation icon as is, even when that icon is
      // null, so they never reach the class-based checks.
      if (bean instanceof DomSpringBean) {
        return ((DomSpringBean)bean).getPresentation().getIcon();
      }
      // If the bean type resolves to no class, the channel, endpoint and name checks are all
      // skipped.
      PsiClass beanClass = PsiTypesUtil.getPsiClass(bean.getBeanType());
      if (beanClass != null) {
        if (InheritanceUtil.isInheritor(beanClass, "org.springframework.messaging.MessageChannel")) {
          return SpringIntegrationIcons.Diagram.Channel;
        }
        // Only Java-config beans get the endpoint, name and supertype lookups; any other
        // non-channel bean falls through to the base icon.
        if (bean instanceof SpringJavaBean) {
          Icon endpoint = getEndpointIcon((SpringJavaBean)bean);
          if (endpoint != null) {
            return endpoint;
          }
          // fall back to guessing the icon from the class name, then from its supertypes
          String className = beanClass.getQualifiedName();
          if (StringUtil.isNotEmpty(className)) {
            for (Pair<String, Icon> pair : byName) {
              if (className.contains(pair.first)) {
                return pair.second;
              }
            }
          }
          for (Pair<String, Icon> pair : byClass) {
            if (InheritanceUtil.isInheritor(beanClass, pair.first)) {
              return pair.second;
            }
          }
        }
      }
    }
    return super.getIcon();
  }

  @Nullable
  private static Icon getEndpointIcon(SpringJavaBean bean) {
    PsiMethod method = bean.getPsiElement();
    for (SpringIntegrationJamMethodEndpoint endpoint : SemService.getSemService(method.getProject())
      .getSemElements(SpringIntegrationJamMethodEndpoint.ENDPOINT_JAM_KEY, method)) {
      Icon icon = ElementPresentationManager.getIcon(endpoint);
      if (icon != null) {
        return icon;
      }
    }
    return null;
  }
}
