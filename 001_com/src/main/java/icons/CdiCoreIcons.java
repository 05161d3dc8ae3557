/*
 * Loads the CDI icons once as static constants through the platform IconManager, resolving each
 * path against a class's resources. Static fields initialize in declaration order when the class
 * is first used. The nested Gutter class initializes its own fields only when Gutter itself is
 * first accessed. Deprecated constants keep older names, some pointing at PNG files or a platform
 * icon.
 */
package icons;

import com.intellij.icons.AllIcons;
import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.ApiStatus;

public final class CdiCoreIcons {

    /**
     * Resolves the path against this class's resources.
     */
    private static Icon load(final String path) {
        return IconManager.getInstance().getIcon(path, CdiCoreIcons.class);
    }

    /**
     * Lets a constant borrow an icon bundled with another class's resources.
     */
    private static Icon load(final String path, final Class<?> clazz) {
        return IconManager.getInstance().getIcon(path, clazz);
    }

    public static final Icon Cdi = load("/icons/cdi.svg");
    public static final Icon CdiBean = load("/icons/cdiBean.svg");
    public static final Icon CdiToolWindow = load("/icons/cdiToolWindow.svg");
    public static final Icon Decorator = load("/icons/decorator.svg");
    public static final Icon Deployments = load("/icons/deployments.svg");

    /**
     * Field names repeat outer constants but load separate gutter-sized files.
     */
    public static final class Gutter {
        public static final Icon CdiBean = CdiCoreIcons.load("/icons/gutter/cdiBean.svg");
        public static final Icon GotoFires = CdiCoreIcons.load("/icons/gutter/gotoFires.svg");
        public static final Icon GotoObserves = CdiCoreIcons.load("/icons/gutter/gotoObserves.svg");
        public static final Icon Inject = CdiCoreIcons.load("/icons/gutter/inject.svg");
    }

    public static final Icon Interceptors = load("/icons/interceptors.svg");
    public static final Icon Produces = load("/icons/produces.svg");
    public static final Icon Scopes = load("/icons/scopes.svg");

    /**
     * Same file as CdiBean, so both names show one image.
     */
    @Deprecated
    @ApiStatus.ScheduledForRemoval(inVersion = "2020.1")
    public static final Icon Binding = load("/icons/cdiBean.svg");

    @Deprecated
    @ApiStatus.ScheduledForRemoval(inVersion = "2020.1")
    public static final Icon GotoFires = load("/icons/gotoFires.png");

    @Deprecated
    @ApiStatus.ScheduledForRemoval(inVersion = "2020.1")
    public static final Icon GotoObserves = load("/icons/gotoObserves.png");

    /**
     * Resolved against AllIcons, so the path refers to the platform's icon set.
     */
    @Deprecated
    @ApiStatus.ScheduledForRemoval(inVersion = "2020.1")
    public static final Icon Inject = load("/nodes/plugin.svg", AllIcons.class);
}
