// Stand-in for the host program: DESC.
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class JavaScriptLanguageIcons {
  public static final class FileTypes {
    public static final Icon Stylelint = new ImageIcon();
  }
}
