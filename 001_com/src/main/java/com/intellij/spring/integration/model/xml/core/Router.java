package com.intellij.spring.integration.model.xml.core;

import com.intellij.ide.presentation.Presentation;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

/**
 * Models a top-level router element, shown with the router diagram icon, that combines the
 * channel, common router and top-level attribute contracts.
 */
@Presentation(typeName = "Router", icon = "SpringIntegrationIcons.Diagram.Router")
public interface Router extends InputOutputChannelOwner, CommonRouter, TopLevelRouterAttributeGroup {

  /**
   * Bound explicitly to the XML attribute named expression, because the getter's own name differs
   * from it.
   */
  @Attribute("expression")
  @NotNull
  GenericAttributeValue<String> getExpressionAttr();

}
