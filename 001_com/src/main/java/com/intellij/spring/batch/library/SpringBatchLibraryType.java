/*
 * Defines a downloadable Spring Batch library type that reads its descriptor from a classpath
 * resource, shows the Spring Batch icon, and names the core Job class for detection.
 */
package com.intellij.spring.batch.library;

import com.intellij.framework.library.DownloadableLibraryType;

import icons.SpringBatchIcons;

import java.net.URL;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class SpringBatchLibraryType extends DownloadableLibraryType {

  public SpringBatchLibraryType() {
    // getResource yields null when the XML file is missing from the classpath.
    super("Spring batch", "spring-batch", "spring-batch", new URL[]{SpringBatchLibraryType.class.getResource("/library/spring_batch.xml")});
  }

  @NotNull
  public Icon getLibraryTypeIcon() {
    return SpringBatchIcons.SpringBatch;
  }

  public String[] getDetectionClassNames() {
    return new String[]{"org.springframework.batch.core.Job"};
  }

}
