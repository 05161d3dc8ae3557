// Stand-in for the JPA model: an entity.
package com.intellij.jpa.jpb.model.model;

public interface Entity {
}
