// Stand-in for the Spring Batch plug-in's icon set (empty icons, no images ship here).
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class SpringBatchIcons {
  public static final Icon SpringBatch = new ImageIcon();
}
