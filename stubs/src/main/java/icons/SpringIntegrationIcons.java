// Stand-in for the Spring Integration plug-in: the Spring Integration icon set (empty icons, no images ship here; each icon is its own object).
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class SpringIntegrationIcons {
  public static final class Diagram {
    public static final Icon Aggregator = new ImageIcon();
    public static final Icon Channel = new ImageIcon();
    public static final Icon Container = new ImageIcon();
    public static final Icon Filter = new ImageIcon();
    public static final Icon InboundAdapter = new ImageIcon();
    public static final Icon InboundGateway = new ImageIcon();
    public static final Icon OutboundAdapter = new ImageIcon();
    public static final Icon OutboundGateway = new ImageIcon();
    public static final Icon Router = new ImageIcon();
    public static final Icon ServiceActivator = new ImageIcon();
    public static final Icon Splitter = new ImageIcon();
    public static final Icon Transformer = new ImageIcon();
  }
}
