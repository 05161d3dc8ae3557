// Stand-in for the JPA model: an entity being designed.
package com.intellij.jpa.jpb.model.model;

public class EntityModel {
}
