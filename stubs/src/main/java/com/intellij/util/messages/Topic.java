// Stand-in for the host program: a message bus topic with its listener type.
package com.intellij.util.messages;

public final class Topic<L> {
  private final String myName;
  private final Class<L> myListenerClass;
  private BroadcastDirection myDirection = BroadcastDirection.NONE;

  public Topic(String name, Class<L> listenerClass) {
    myName = name;
    myListenerClass = listenerClass;
  }

  public static <L> Topic<L> create(String name, Class<L> listenerClass) {
    return new Topic<>(name, listenerClass);
  }

  /** Whether messages also go to the buses below (project buses under the application's). */
  public enum BroadcastDirection { TO_CHILDREN, NONE }

  public static <L> Topic<L> create(String name, Class<L> listenerClass, BroadcastDirection direction) {
    Topic<L> topic = new Topic<>(name, listenerClass);
    topic.myDirection = direction;
    return topic;
  }

  public BroadcastDirection getBroadcastDirection() {
    return myDirection;
  }

  public String getDisplayName() {
    return myName;
  }

  public Class<L> getListenerClass() {
    return myListenerClass;
  }
}
