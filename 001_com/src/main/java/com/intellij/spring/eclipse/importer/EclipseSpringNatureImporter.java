/*
 * Imports Spring configuration for modules whose Eclipse project carries the Spring nature named
 * below. For each module, doImport runs a fresh SpringBeansConfigImporter. When that importer
 * collected errors, one error notification goes to the module's project, with the module name in
 * its title and the joined error text in its body. The remaining modules are still processed.
 */
package com.intellij.spring.eclipse.importer;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.spring.eclipse.SpringEclipseBundle;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.idea.eclipse.importWizard.EclipseNatureImporter;

public class EclipseSpringNatureImporter extends EclipseNatureImporter {
  private static final String NOTIFICATION_GROUP_ID = "Eclipse Spring Nature Import";

  @NotNull
  public String getNatureName() {
    return "org.springframework.ide.eclipse.core.springnature";
  }

  public Set<String> getProvidedCons() {
    return Collections.emptySet();
  }

  @Override
  public void doImport(@NotNull final Project project, @NotNull final List<Module> modules) {
    for (Module module : modules) {
      // Disposed modules are skipped without any notification.
      if (module.isDisposed()) {
          continue;
      }
      // A new importer per module keeps each module's error list separate, so failures are never
      // reported under the wrong module.
      final SpringBeansConfigImporter importer = new SpringBeansConfigImporter(module);
      importer.perform();
      if (importer.errorsOccurred()) {
        reportError(module, importer.getErrorMessage());
      }
    }
  }

  private static void reportError(Module module, String errorMessage) {
    final Notification notification = new Notification(NOTIFICATION_GROUP_ID,
                                                       SpringEclipseBundle.message("spring.eclipse.error.importing.module", module.getName()),
                                                       errorMessage, NotificationType.ERROR);
    Notifications.Bus.notify(notification, module.getProject());
  }
}
