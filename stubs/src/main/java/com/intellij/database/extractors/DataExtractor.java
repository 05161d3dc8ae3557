// Stand-in for the data extractors (export subsystem): turns grid rows into text.
package com.intellij.database.extractors;

public interface DataExtractor {
  /** An extractor that writes text. */
  interface Text extends DataExtractor {
  }
}
