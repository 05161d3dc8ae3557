/*
 * Helpers that detect Spring Integration on a module's classpath and look up message channel beans
 * in a Spring model. The channel type depends on the library generation. If a Spring Integration 4
 * marker class resolves, the messaging-package MessageChannel is used, otherwise the older
 * integration-package one. Both bean lookups resolve that class first and return empty or false
 * when it is absent. They then search by class including inheritors, and they differ only in
 * listing all matches versus checking that one exists.
 */
package com.intellij.spring.integration.util;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.SpringManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringModelSearchers;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpringIntegrationUtil {
  private SpringIntegrationUtil() { }

  @NotNull
  public static List<SpringBeanPointer> getMessageChannels(@NotNull Module module) {
    // The module's combined model is searched, so channels from every Spring context of the module
    // are found.
    return getMessagesChannels(module, SpringManager.getInstance(module.getProject()).getCombinedModel(module));
  }

  @NotNull
  private static List<SpringBeanPointer> getMessagesChannels(@NotNull Module module, SpringModel model) {
    final PsiClass messageChannelClass = getMessageChannelClass(module);
    // If no MessageChannel class is on the classpath, there is nothing to search by, so an empty
    // list is returned.
    if (messageChannelClass == null) {
      return Collections.emptyList();
    }
    // withInheritors makes concrete channel beans match, since they implement the interface rather
    // than being declared as it.
    SpringModelSearchParameters.BeanClass parameters = SpringModelSearchParameters.byClass(messageChannelClass).withInheritors();
    return SpringModelSearchers.findBeans(model, parameters);
  }

  public static boolean hasMessageChannels(@Nullable CommonSpringModel model) {
    if (model == null) {
      return false;
    }
    // The module comes from the model and may be null, and getMessageChannelClass returns null in
    // that case.
    final PsiClass messageChannelClass = getMessageChannelClass(model.getModule());
    if (messageChannelClass == null) {
      return false;
    }
    SpringModelSearchParameters.BeanClass parameters = SpringModelSearchParameters.byClass(messageChannelClass).withInheritors();
    // This only checks for existence, so it avoids building the full list that findBeans would
    // return.
    return SpringModelSearchers.doesBeanExist(model, parameters);
  }

  @Nullable
  public static PsiClass getMessageChannelClass(@Nullable Module module) {
    if (module == null) {
      return null;
    }
    // When the version 4 marker class is present, the interface from the
    // org.springframework.messaging package is searched for.
    if (isSpringIntegration4Used(module)) {
      return SpringCommonUtils.findLibraryClass(module, "org.springframework.messaging.MessageChannel");
    }
    else {
      return SpringCommonUtils.findLibraryClass(module, "org.springframework.integration.MessageChannel");
    }
  }

  public static boolean isSpringIntegration4Used(@Nullable Module module) {
    return SpringCommonUtils.findLibraryClass(module, "org.springframework.integration.IntegrationMessageHeaderAccessor") != null;
  }

  public static boolean isSpringIntegrationUsed(@Nullable Module module) {
    return SpringCommonUtils.findLibraryClass(module, "org.springframework.integration.channel.DirectChannel") != null;
  }
}
