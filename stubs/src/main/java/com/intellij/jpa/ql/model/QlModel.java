// Stand-in for the JPA support: the persistence model a query language file resolves against.
package com.intellij.jpa.ql.model;

public interface QlModel {
}
