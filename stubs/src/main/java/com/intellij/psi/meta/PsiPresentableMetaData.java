// Stand-in for the host program: metadata of an element that knows its icon.
package com.intellij.psi.meta;

public interface PsiPresentableMetaData {
  javax.swing.Icon getIcon();
}
