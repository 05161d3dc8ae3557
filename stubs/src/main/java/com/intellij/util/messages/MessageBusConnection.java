// Stand-in for the host program: a subscription to message bus topics, until it is disconnected.
package com.intellij.util.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A class here, not an interface as in the host; it joins its bus's list when made.
 */
public class MessageBusConnection {
  private final List<MessageBusConnection> myBusConnections;
  private final Map<Topic<?>, List<Object>> myHandlers = new ConcurrentHashMap<>();

  MessageBusConnection(List<MessageBusConnection> busConnections) {
    myBusConnections = busConnections;
    busConnections.add(this);
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    myHandlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
  }

  List<Object> handlers(Topic<?> topic) {
    return myHandlers.getOrDefault(topic, new ArrayList<>());
  }

  public void disconnect() {
    myHandlers.clear();
    myBusConnections.remove(this);
  }
}
