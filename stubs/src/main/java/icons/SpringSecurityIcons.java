// Stand-in for the Spring Security plug-in's icon set (empty icons, no images ship here).
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class SpringSecurityIcons {
  public static final Icon SpringSecurity = new ImageIcon();
}
