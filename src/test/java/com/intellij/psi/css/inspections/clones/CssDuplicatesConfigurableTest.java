/*
 * Checks that the settings panel built by the CSS duplicates configurable holds exactly its two
 * anonymize check boxes, names first and then values, and nothing else.
 */
package com.intellij.psi.css.inspections.clones;

import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CssDuplicatesConfigurableTest {
  @Test
  void rowsHoldTheTwoAnonymizeCheckBoxes() {
    CssDuplicatesConfigurable configurable = new CssDuplicatesConfigurable();
    JComponent panel = configurable.createComponent();
    assertEquals(List.of(configurable.myAnonymizeNames, configurable.myAnonymizeValues), List.of(panel.getComponents()));
  }
}
