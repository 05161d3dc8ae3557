// Stand-in for the script generators: the naming service of a database, quoting with double quotes.
package com.intellij.database.script.generator;

import com.intellij.database.Dbms;

public final class NamingServices {
  private NamingServices() {
  }

  public static NamingService getNamingService(Dbms dbms) {
    return (name, kind) -> "\"" + name.replace("\"", "\"\"") + "\"";
  }
}
