// Stand-in for the data extractors (export subsystem): writes the rows, one per line, cells separated by tabs.
package com.intellij.database.extractors;

import com.intellij.database.Dbms;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.util.CharOut;

import java.util.List;

public final class ExtractorsUtil {
  private ExtractorsUtil() {
  }

  public static void extract(CharOut out, Dbms dbms, List<DataConsumer.Column> columns, DataExtractor extractor, List<DataConsumer.Row> rows) {
    // Only the extractor's formatter is used; in the real utility the extractor writes the output.
    ObjectFormatter formatter = extractor instanceof HtmlValuesExtractor ? ((HtmlValuesExtractor)extractor).getFormatter() : new ObjectFormatter();
    for (DataConsumer.Row row : rows) {
      StringBuilder line = new StringBuilder();
      for (DataConsumer.Column column : columns) {
        if (line.length() > 0) line.append('\t');
        line.append(formatter.objectToString(column.getValue(row), column, dbms, ObjectFormatter.Mode.DISPLAY));
      }
      out.append(line.append('\n'));
    }
  }
}
