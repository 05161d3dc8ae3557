// Stand-in for the host program: the message bus of a project (no subscribers here: messages go nowhere).
package com.intellij.util.messages;

import java.lang.reflect.Proxy;

public class MessageBus {
  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    return listenerClass.cast(Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass},
                                                     (proxy, method, args) -> null));
  }

  public boolean isDisposed() {
    return false;
  }

  public MessageBusConnection connect() {
    return new MessageBusConnection();
  }

  public MessageBusConnection connect(com.intellij.openapi.Disposable parentDisposable) {
    MessageBusConnection connection = new MessageBusConnection();
    com.intellij.openapi.util.Disposer.register(parentDisposable, connection::disconnect);
    return connection;
  }
}
