/*
 * Gives the base DOM contract for a handler endpoint: a ref attribute resolved to a Spring bean, a
 * method attribute resolved to a Java method, and a nested bean child.
 */
package com.intellij.spring.integration.model.xml.core;

import com.intellij.psi.PsiMethod;
import com.intellij.spring.integration.converters.HandlerEndpointMethodConverter;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.converters.SpringBeanResolveConverter;
import com.intellij.spring.model.xml.beans.SpringBean;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface HandlerEndpoint extends DomElement {

  /**
   * The ref text is turned into a Spring bean pointer rather than kept as a plain string.
   */
  @Convert(SpringBeanResolveConverter.class)
  @NotNull
  GenericAttributeValue<SpringBeanPointer> getRef();

  /**
   * HandlerEndpointMethodConverter converts the attribute text into a PsiMethod.
   */
  @Convert(HandlerEndpointMethodConverter.class)
  @NotNull
  GenericAttributeValue<PsiMethod> getMethod();


  @NotNull
  SpringBean getBean();

}
