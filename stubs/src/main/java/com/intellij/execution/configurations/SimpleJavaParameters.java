// Stand-in for the host program: how a Java process is started (JDK, parameters, environment).
package com.intellij.execution.configurations;

import com.intellij.openapi.projectRoots.Sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub lacks setJdk, so getJdk always gives null, unlike the host's class.
 */
public class SimpleJavaParameters {
  private final ParametersList myVMParameters = new ParametersList();
  private final ParametersList myProgramParameters = new ParametersList();
  private final Map<String, String> myEnv = new HashMap<>();
  private Sdk myJdk;

  public ParametersList getVMParametersList() {
    return myVMParameters;
  }

  public ParametersList getProgramParametersList() {
    return myProgramParameters;
  }

  public Map<String, String> getEnv() {
    return myEnv;
  }

  public void addEnv(String name, String value) {
    myEnv.put(name, value);
  }

  public Sdk getJdk() {
    return myJdk;
  }
}
