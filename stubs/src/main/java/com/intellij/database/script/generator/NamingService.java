// Stand-in for the script generators: quoting of names.
package com.intellij.database.script.generator;

import com.intellij.database.model.ObjectKind;

public interface NamingService {
  String enquote(String name, ObjectKind kind);
}
