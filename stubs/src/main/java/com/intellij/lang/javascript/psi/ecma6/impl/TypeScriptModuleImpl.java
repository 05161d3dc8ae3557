// Stand-in for the JavaScript plug-in: a TypeScript module node that may stand on an index stub.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;

public abstract class TypeScriptModuleImpl extends JSElementImpl implements TypeScriptModule {

}
