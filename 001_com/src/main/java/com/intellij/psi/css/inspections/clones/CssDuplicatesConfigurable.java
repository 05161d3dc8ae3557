package com.intellij.psi.css.inspections.clones;

import com.intellij.ui.layout.Row;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** Options of the CSS duplicates inspection: whether names and values are anonymized before blocks are compared. */
public class CssDuplicatesConfigurable {
  final JCheckBox myAnonymizeNames = new JCheckBox("Anonymize names");
  final JCheckBox myAnonymizeValues = new JCheckBox("Anonymize values");

  public JComponent createComponent() {
    JPanel panel = new JPanel();
    for (kotlin.jvm.functions.Function1<Row, kotlin.Unit> cell : java.util.List.of(new AnonymizeNamesCell(this), new AnonymizeValuesCell(this))) {
      Row row = new Row();
      cell.invoke(row);
      for (JComponent component : row.getComponents()) panel.add(component);
    }
    return panel;
  }
}
