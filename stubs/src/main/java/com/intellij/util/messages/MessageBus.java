// Stand-in for the host program: the message bus of a project or the application; a message goes to the handlers subscribed to its topic on this bus, at once.
package com.intellij.util.messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
  private final List<MessageBusConnection> myConnections = new CopyOnWriteArrayList<>();

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    return listenerClass.cast(Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      for (MessageBusConnection connection : myConnections) {
        for (Object handler : connection.handlers(topic)) {
          try {
            method.invoke(handler, args);
          }
          catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }
      }
      return null;
    }));
  }

  public boolean isDisposed() {
    return false;
  }

  public MessageBusConnection connect() {
    return new MessageBusConnection(myConnections);
  }

  public MessageBusConnection connect(com.intellij.openapi.Disposable parentDisposable) {
    MessageBusConnection connection = connect();
    com.intellij.openapi.util.Disposer.register(parentDisposable, connection::disconnect);
    return connection;
  }
}
