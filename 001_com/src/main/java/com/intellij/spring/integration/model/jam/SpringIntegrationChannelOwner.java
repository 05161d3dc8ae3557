/*
 * A JAM element that exposes the channel beans it receives from and sends to.
 * CHANNEL_OWNER_JAM_KEY, a sub key of JamService.JAM_ELEMENT_KEY, is the key under which such
 * elements are registered in the semantic model.
 */
package com.intellij.spring.integration.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.SpringBeanPointer;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An element that receives from and sends to message channels.
 */
public interface SpringIntegrationChannelOwner extends JamElement {
  SemKey<SpringIntegrationChannelOwner> CHANNEL_OWNER_JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("SpringIntegrationChannelOwner");

  @NotNull
  Set<SpringBeanPointer> getInboundChannels();

  @NotNull
  Set<SpringBeanPointer> getOutboundChannels();
}
