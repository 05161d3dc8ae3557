// Stand-in for the JavaScript plug-in: an index stub of a qualified JavaScript element.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;

public abstract class JSQualifiedObjectStubBase<T extends PsiElement> implements StubElement<T> {

}
