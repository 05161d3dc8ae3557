// Stand-in for the JavaScript plug-in: an element that declares implicit elements (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;

public interface JSImplicitElementProvider extends JSElement {
  JSElementIndexingData getIndexingData();
}
