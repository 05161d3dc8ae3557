// Stand-in for the host program: the HTML file type.
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * getIcon gives a new empty icon on each call, not the host's HTML icon.
 */
public class HtmlFileType implements FileType {
  public static final HtmlFileType INSTANCE = new HtmlFileType();

  @Override
  public String getName() {
    return "HTML";
  }

  @Override
  public String getDescription() {
    return "HTML";
  }

  @Override
  public String getDefaultExtension() {
    return "html";
  }

  @Override
  public Icon getIcon() {
    return new ImageIcon();
  }
}
