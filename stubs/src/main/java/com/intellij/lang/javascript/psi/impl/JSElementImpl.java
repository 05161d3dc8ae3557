// Stand-in for the JavaScript plug-in: a node of parsed JavaScript that may stand on an index stub.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.StubBasedPsiElementBase;

public abstract class JSElementImpl extends StubBasedPsiElementBase<Object> implements com.intellij.lang.javascript.psi.JSElement {

}
