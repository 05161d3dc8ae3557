// Stand-in for the host program: registers providers of semantic elements.
package com.intellij.semantic;

public abstract class SemContributor {
  public abstract void registerSemProviders(SemRegistrar registrar);
}
