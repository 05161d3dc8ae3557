// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.ecmascript6.psi.JSExportAssignment;

public interface ES6ExportDefaultAssignment extends JSExportAssignment {

}
