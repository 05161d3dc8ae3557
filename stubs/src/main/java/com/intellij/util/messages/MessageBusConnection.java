// Stand-in for the host program: a subscription to message bus topics (messages go nowhere here).
package com.intellij.util.messages;

import java.util.ArrayList;
import java.util.List;

public class MessageBusConnection {
  private final List<Object> myHandlers = new ArrayList<>();

  public <L> void subscribe(Topic<L> topic, L handler) {
    myHandlers.add(handler);
  }

  public void disconnect() {
    myHandlers.clear();
  }
}
