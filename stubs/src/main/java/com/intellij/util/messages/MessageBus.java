// Stand-in for the host program: the message bus of a project or the application; a message goes to the handlers subscribed to its topic on this bus, at once
// (and on the buses below, the open projects' under the application's, for a topic broadcast to them).
package com.intellij.util.messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class MessageBus {
  private final List<MessageBusConnection> myConnections = new CopyOnWriteArrayList<>();
  private final Supplier<List<MessageBus>> myChildren;

  public MessageBus() {
    this(List::of);
  }

  public MessageBus(Supplier<List<MessageBus>> children) {
    myChildren = children;
  }

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    return listenerClass.cast(Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      for (Object handler : handlers(topic)) {
        try {
          method.invoke(handler, args);
        }
        catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
      return null;
    }));
  }

  private List<Object> handlers(Topic<?> topic) {
    List<Object> handlers = new ArrayList<>();
    for (MessageBusConnection connection : myConnections) handlers.addAll(connection.handlers(topic));
    if (topic.getBroadcastDirection() == Topic.BroadcastDirection.TO_CHILDREN) {
      for (MessageBus child : myChildren.get()) handlers.addAll(child.handlers(topic));
    }
    return handlers;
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
