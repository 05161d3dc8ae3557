// Stand-in for the Spring plug-in: the Spring icon set (empty icons, no images ship here).
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class SpringApiIcons {
  public static final Icon FileSet = new ImageIcon();

  public static final class Gutter {
    public static final Icon Spring = new ImageIcon();
  }
}
