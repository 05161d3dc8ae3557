/*
 * Describes the DOM model for a Spring Integration WebSocket server container XML element,
 * annotated for version 5.0 and shown as "Server Container" with a container icon. It exposes
 * plain attributes, three bean-reference attributes and a nested SockJS child element.
 */
package com.intellij.spring.integration.model.xml.websocket;

import com.intellij.ide.presentation.Presentation;
import com.intellij.spring.integration.model.xml.core.EndpointDomBean;
import com.intellij.spring.integration.model.xml.core.SmartLifeCycleAttributeGroup;
import com.intellij.spring.integration.model.xml.versions.SpringIntegrationModel;
import com.intellij.spring.integration.model.xml.versions.SpringIntegrationVersion;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.converters.SpringBeanResolveConverter;
import com.intellij.spring.model.xml.RequiredBeanType;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

@Presentation(typeName = "Server Container", icon = "SpringIntegrationIcons.Diagram.Container")
@SpringIntegrationModel(SpringIntegrationVersion.V_5_0)
public interface ServerContainer extends EndpointDomBean, SmartLifeCycleAttributeGroup, SpringIntegrationWebsocketDomElement {

  @NotNull
  GenericAttributeValue<String> getPath();

  /**
   * SpringBeanResolveConverter turns the attribute text into a bean pointer, and RequiredBeanType
   * limits it to HandshakeHandler beans.
   */
  @Convert(SpringBeanResolveConverter.class)
  @RequiredBeanType({"org.springframework.web.socket.server.HandshakeHandler"})
  @NotNull
  GenericAttributeValue<SpringBeanPointer> getHandshakeHandler();

  /**
   * This is one attribute value holding a single bean pointer, resolved the same way and
   * restricted to HandshakeInterceptor beans.
   */
  @Convert(SpringBeanResolveConverter.class)
  @RequiredBeanType({"org.springframework.web.socket.server.HandshakeInterceptor"})
  @NotNull
  GenericAttributeValue<SpringBeanPointer> getHandshakeInterceptors();

  /**
   * This is restricted to WebSocketHandlerDecoratorFactory beans.
   */
  @Convert(SpringBeanResolveConverter.class)
  @RequiredBeanType({"org.springframework.web.socket.handler.WebSocketHandlerDecoratorFactory"})
  @NotNull
  GenericAttributeValue<SpringBeanPointer> getDecoratorFactories();

  /**
   * These are integer-typed attribute values with no converter, so they are parsed as plain
   * numbers.
   */
  @NotNull
  GenericAttributeValue<Integer> getSendTimeLimit();

  @NotNull
  GenericAttributeValue<Integer> getSendBufferSizeLimit();

  @NotNull
  GenericAttributeValue<String> getAllowedOrigins();

  /**
   * This is a nested child element rather than an attribute, which is why it returns its own DOM
   * type instead of a GenericAttributeValue.
   */
  @NotNull
  Sockjs getSockjs();
}
