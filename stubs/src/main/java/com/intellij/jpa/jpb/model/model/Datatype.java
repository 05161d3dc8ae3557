// Stand-in for the JPA model: the type of an attribute.
package com.intellij.jpa.jpb.model.model;

public interface Datatype {
  String getFqn();
}
