// Stand-in for the JPA model: an attribute being designed.
package com.intellij.jpa.jpb.model.model;

public abstract class EntityAttributeModel {
}
