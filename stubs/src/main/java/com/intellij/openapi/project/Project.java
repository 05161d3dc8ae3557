// Stand-in for the host program: an open project, a folder with services.
package com.intellij.openapi.project;

import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.util.messages.MessageBus;

import java.nio.file.Path;

public class Project implements ComponentManager, com.intellij.openapi.Disposable {
  private final Path myBase;
  private volatile boolean myDisposed;
  private final MessageBus myMessageBus = new MessageBus();

  public Project(Path base) {
    myBase = base.toAbsolutePath().normalize();
  }

  public String getName() {
    return String.valueOf(myBase.getFileName());
  }

  public String getBasePath() {
    return myBase.toString();
  }

  public MessageBus getMessageBus() {
    return myMessageBus;
  }

  /** The project's settings file in its .idea folder. */
  public String getProjectFilePath() {
    return getBasePath().replace('\\', '/') + "/.idea/misc.xml";
  }

  public boolean isDefault() {
    return false;
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  /** Ends the project: what is registered on it with {@code Disposer} is disposed first. */
  @Override
  public void dispose() {
    myDisposed = true;
  }

  @Override
  public <T> T getService(Class<T> serviceClass) {
    return PluginRegistry.getInstance().getService(serviceClass, this);
  }

  private final java.util.Map<com.intellij.openapi.util.Key<?>, Object> myUserData = new java.util.concurrent.ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return (T)myUserData.get(key);
  }

  public <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
    if (value == null) myUserData.remove(key);
    else myUserData.put(key, value);
  }

  /** Tells whether the project is disposed, for tasks that end with it. */
  public com.intellij.openapi.util.Condition<?> getDisposed() {
    return o -> isDisposed();
  }

  public boolean isInitialized() {
    return true;
  }

  public boolean isOpen() {
    return !isDisposed();
  }

  public com.intellij.openapi.vfs.VirtualFile getBaseDir() {
    return com.intellij.openapi.vfs.LocalFileSystem.getInstance().refreshAndFindFileByPath(getBasePath());
  }
}
