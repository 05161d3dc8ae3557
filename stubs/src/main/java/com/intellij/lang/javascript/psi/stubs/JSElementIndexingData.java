// Stand-in for the JavaScript plug-in: what an element puts into the index (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.stubs;

import java.util.Collection;

public interface JSElementIndexingData {
  Collection<JSImplicitElement> getImplicitElements();
}
