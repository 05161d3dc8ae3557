/*
 * Models a scatter-gather element whose bean type is ScatterGatherHandler, adding a single poller
 * child to the inherited endpoint, channel and scatter-gather contracts.
 */
package com.intellij.spring.integration.model.xml.core;

import com.intellij.ide.presentation.Presentation;
import com.intellij.spring.model.xml.BeanType;

import org.jetbrains.annotations.NotNull;

@BeanType("org.springframework.integration.scattergather.ScatterGatherHandler")
@Presentation(typeName = "Scatter Gather")
public interface ScatterGather extends EndpointDomBean, InputOutputChannelOwner, ScatterGatherType {
  String SCATTER_GATHER_HANDLER = "org.springframework.integration.scattergather.ScatterGatherHandler";

  @NotNull
  Poller getPoller();
}
