// Stand-in for the SQL PSI (product subsystem): a piece of SQL parsed as one kind of element.
package com.intellij.sql.psi.fragments;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlFile;

public interface SqlCodeFragment extends SqlFile {
  /** The kind of element the piece is parsed as. */
  IElementType getElementType();
}
