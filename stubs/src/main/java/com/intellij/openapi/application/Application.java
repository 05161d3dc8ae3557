// Stand-in for the host program: the application, which holds application services and runs tasks in place.
package com.intellij.openapi.application;

import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;

/**
 * Runs read and write actions and invokeLater at once on the caller's thread, where the platform
 * takes locks and queues work for the UI thread; the assertions check nothing here.
 */
public class Application implements ComponentManager {
  @Override
  public <T> T getService(Class<T> serviceClass) {
    return PluginRegistry.getInstance().getService(serviceClass, null);
  }

  public void runReadAction(Runnable action) {
    action.run();
  }

  public <T> T runReadAction(Computable<T> action) {
    return action.compute();
  }

  public void invokeLater(Runnable action) {
    action.run();
  }

  private final com.intellij.util.messages.MessageBus myMessageBus = new com.intellij.util.messages.MessageBus(
    () -> java.util.Arrays.stream(com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects()).map(p -> p.getMessageBus()).toList());

  public com.intellij.util.messages.MessageBus getMessageBus() {
    return myMessageBus;
  }

  public boolean isUnitTestMode() {
    return false;
  }

  public void assertReadAccessAllowed() {
  }

  public void assertIsDispatchThread() {
  }

  public void invokeLater(Runnable action, ModalityState state) {
    action.run();
  }

  public void invokeLater(Runnable action, ModalityState state, com.intellij.openapi.util.Condition<?> expired) {
    invokeLater(action, expired);
  }

  public void invokeLater(Runnable action, com.intellij.openapi.util.Condition<?> expired) {
    if (!expired.value(null)) action.run();
  }

  public void runWriteAction(Runnable action) {
    action.run();
  }

  public java.util.concurrent.Future<?> executeOnPooledThread(Runnable action) {
    return com.intellij.util.concurrency.AppExecutorUtil.getAppExecutorService().submit(action);
  }
}
