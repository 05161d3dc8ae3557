// Stand-in for the script generators: quoting of names.
package com.intellij.database.script.generator;

import com.intellij.database.model.ObjectKind;

public interface NamingService {
  String enquote(String name, ObjectKind kind);

  /**
   * The name as a script writes it: quoted when forced, when the quotes priority (the SQL code
   * style's QUOTE_IDENTIFIER: 1 quote, 2 unquote, 0 or null as is) says so, or when it is no plain
   * identifier.
   */
  default String nameToScript(String name, boolean force, Integer quotesPriority) {
    boolean plain = name.matches("[A-Za-z_][A-Za-z0-9_$]*");
    return force || !plain || quotesPriority != null && quotesPriority == 1 ? enquote(name, ObjectKind.NONE) : name;
  }

  /** Whether the text is a quoted name. */
  default boolean isQuoted(String id) {
    return id.length() >= 2 && "\"`[".indexOf(id.charAt(0)) >= 0 && id.charAt(id.length() - 1) == (id.charAt(0) == '[' ? ']' : id.charAt(0));
  }
}
