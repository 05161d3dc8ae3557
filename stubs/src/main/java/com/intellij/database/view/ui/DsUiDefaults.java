// Stand-in for the database tools' UI defaults: the border of a settings panel.
package com.intellij.database.view.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class DsUiDefaults {
  public static final Border DEFAULT_PANEL_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);
}
