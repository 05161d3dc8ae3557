// Stand-in for the host program: its icon set (empty icons, no images ship here).
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class JavaScriptLanguageIcons {
  public static final class FileTypes {
    public static final Icon Stylelint = new ImageIcon();
  }
}
