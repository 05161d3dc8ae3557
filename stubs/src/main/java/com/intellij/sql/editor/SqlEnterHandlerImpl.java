// Stand-in for the SQL editor (product subsystem): the Enter handler of a dialect.
package com.intellij.sql.editor;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;

public class SqlEnterHandlerImpl implements EnterHandlerDelegate {
  public final SqlCloseBlockProcessorImpl processor;

  public SqlEnterHandlerImpl(SqlCloseBlockProcessorImpl processor) {
    this.processor = processor;
  }
}
