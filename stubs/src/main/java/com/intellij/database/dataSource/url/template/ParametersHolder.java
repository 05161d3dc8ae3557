// Stand-in for the database tools' URL editor: the parameters of a URL, by name.
package com.intellij.database.dataSource.url.template;

public interface ParametersHolder {
  String getParameter(String name);
}
