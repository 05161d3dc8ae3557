/*
 * Provides shared Swing icons for JSF-related elements such as components, converters, managed
 * beans, navigation rules and faces config files. Each icon is looked up from a classpath resource
 * path through one private helper, and a nested class holds larger versions of seven of them.
 */
package icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class JsfIcons {

  /**
   * Every field goes through this helper, so each lookup is tied to this class. The paths start
   * with "/", so they resolve from the classpath root rather than from the icons package.
   */
  private static Icon load(String path) {
    return IconLoader.getIcon(path, JsfIcons.class);
  }

  /**
   * As a separate nested class, its seven icons are initialized only when BigIcons is first used.
   * Their names match the top-level fields, but the files come from the big_icons folder.
   */
  public static class BigIcons {
    public static final Icon Component      = load("/resources/icons/big_icons/component.png");
    public static final Icon Converter      = load("/resources/icons/big_icons/converter.png");
    public static final Icon ManagedBean    = load("/resources/icons/big_icons/managedBean.png");
    public static final Icon NavigationRule = load("/resources/icons/big_icons/navigationRule.png");
    public static final Icon Renderer       = load("/resources/icons/big_icons/renderer.png");
    public static final Icon RenderKit      = load("/resources/icons/big_icons/renderKit.png");
    public static final Icon Validator      = load("/resources/icons/big_icons/validator.png");
  }

  /**
   * These initialize with the outer class in declaration order. FacesConfig and JsfToolWindow use
   * SVG files, while the rest use PNG.
   */
  public static final Icon Component      = load("/resources/icons/component.png");
  public static final Icon Converter      = load("/resources/icons/converter.png");
  public static final Icon Facelets       = load("/resources/icons/facelets.png");
  public static final Icon FacesConfig    = load("/resources/icons/facesConfig.svg");
  public static final Icon FacesFile      = load("/resources/icons/facesFile.png");
  public static final Icon Flow           = load("/resources/icons/flow.png");
  public static final Icon FlowNode       = load("/resources/icons/flowNode.png");
  public static final Icon General        = load("/resources/icons/general.png");
  public static final Icon JsfToolWindow  = load("/resources/icons/jsfToolWindow.svg");
  public static final Icon Listener       = load("/resources/icons/listener.png");
  public static final Icon ManagedBean    = load("/resources/icons/managedBean.png");
  public static final Icon Module         = load("/resources/icons/module.png");
  public static final Icon NavigationRule = load("/resources/icons/navigationRule.png");
  public static final Icon Renderer       = load("/resources/icons/renderer.png");
  public static final Icon RenderKit      = load("/resources/icons/renderKit.png");
  public static final Icon Validator      = load("/resources/icons/validator.png");
}
