// Stand-in for the host program: an element other languages can be injected into.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement, com.intellij.openapi.util.UserDataHolder {
}
