// Stand-in for the database view's tree node: the style of its secondary text.
package com.intellij.database.view;

import com.intellij.ui.SimpleTextAttributes;

public class DbNodeDescriptor {
  public static SimpleTextAttributes getGrayAttrs() {
    return SimpleTextAttributes.GRAYED_ATTRIBUTES;
  }
}
