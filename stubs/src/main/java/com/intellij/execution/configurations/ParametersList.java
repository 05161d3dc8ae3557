// Stand-in for the host program: command-line parameters, with -Dname=value properties.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

/**
 * Here getList hands out the live, changeable list; the host's class returns an unmodifiable one.
 */
public class ParametersList {
  private final List<String> myParameters = new ArrayList<>();

  public void add(String parameter) {
    myParameters.add(parameter);
  }

  public List<String> getList() {
    return myParameters;
  }

  public boolean hasProperty(String name) {
    return getPropertyValue(name) != null;
  }

  public String getPropertyValue(String name) {
    String prefix = "-D" + name + "=";
    for (String parameter : myParameters) {
      if (parameter.startsWith(prefix)) return parameter.substring(prefix.length());
    }
    return null;
  }

  public void addProperty(String name, String value) {
    String prefix = "-D" + name + "=";
    myParameters.removeIf(parameter -> parameter.startsWith(prefix));
    myParameters.add(prefix + value);
  }
}
