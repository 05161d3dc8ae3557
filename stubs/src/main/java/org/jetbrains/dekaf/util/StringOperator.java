// Stand-in for dekaf's text operator: turns one string into another, such as a query's text before it runs.
package org.jetbrains.dekaf.util;

public interface StringOperator {
  String apply(String text);
}
