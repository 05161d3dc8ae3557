// Stand-in for the SQL editor (product subsystem): closes blocks on Enter by the descriptors given.
package com.intellij.sql.editor;

public class SqlCloseBlockProcessorImpl {
  public final SubstitutionDescriptorImpl[] descriptors;

  public SqlCloseBlockProcessorImpl(SubstitutionDescriptorImpl... descriptors) {
    this.descriptors = descriptors;
  }
}
