// Stand-in for the SQL PSI (product subsystem): an identifier, maybe with a prefix such as @.
package com.intellij.sql.psi;

public interface SqlIdentifier extends SqlElement {
  String getNamePrefix();

  /** The identifier's text without quotes. */
  default String getName() {
    String text = getText();
    return text.length() > 1 && (text.charAt(0) == '"' || text.charAt(0) == '`' || text.charAt(0) == '[') ? text.substring(1, text.length() - 1) : text;
  }
}
