// Stand-in for the database plug-in's icon set (empty icons, no images ship here).
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class DatabaseIcons {
  public static final Icon Table = new ImageIcon();
}
