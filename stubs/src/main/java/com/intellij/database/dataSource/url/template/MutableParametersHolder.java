// Stand-in for the database tools' URL editor: URL parameters that can be set.
package com.intellij.database.dataSource.url.template;

public interface MutableParametersHolder extends ParametersHolder {
  void setParameter(String name, String value);
}
