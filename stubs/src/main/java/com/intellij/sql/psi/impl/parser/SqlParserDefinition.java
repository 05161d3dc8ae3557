// Stand-in for the SQL PSI (product subsystem): the parser definition SQL dialects extend.
package com.intellij.sql.psi.impl.parser;

import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;

public abstract class SqlParserDefinition implements ParserDefinition {
  public abstract <T extends PsiElement> T createElement(StubElement<T> stub);
}
