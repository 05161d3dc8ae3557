/*
 * Checks that the Cloud Spanner file auth provider carries a credentials path from its widget into
 * the connection properties. A reset followed by a save moves a path kept among the driver
 * properties into the additional properties. A path read later from the URL replaces it, and
 * intercept puts that path into the properties handed to the connection.
 */
package com.intellij.database.dialects.generic;

import com.intellij.database.dataSource.DatabaseAuthProvider;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor;
import com.intellij.database.dataSource.LocalDataSource;

import java.util.Properties;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CloudSpannerFileAuthProviderTest {
  @Test
  void credentialsFileGoesFromTheWidgetIntoTheConnection() {
    CloudSpannerFileAuthProvider provider = new CloudSpannerFileAuthProvider();
    LocalDataSource dataSource = new LocalDataSource("spanner", "com.google.cloud.spanner.jdbc.JdbcDriver", "jdbc:cloudspanner:/projects/p", null, null);
    dataSource.getDriverProperties().put("credentials", "/old.json");
    DatabaseAuthProvider.AuthWidget widget = provider.createWidget(null, null, dataSource);

    // a path kept among the driver properties moves to the additional properties
    widget.reset(dataSource, true);
    widget.save(dataSource, true);
    assertEquals("/old.json", dataSource.getAdditionalProperties().get("credentials"));
    assertNull(dataSource.getDriverProperties().get("credentials"));

    // The first call maps every name to an empty string. The second supplies /key.json only for
    // credentials, and that later path is what gets saved.
    widget.updateFromUrl(name -> "");
    widget.updateFromUrl(name -> "credentials".equals(name) ? "/key.json" : null);
    widget.save(dataSource, true);
    Properties properties = new Properties();
    // join waits for the asynchronous interception, so the properties are filled before the
    // assertion reads them.
    provider.intercept(new DatabaseConnectionInterceptor.ProtoConnection(dataSource, properties), true).toCompletableFuture().join();
    assertEquals("/key.json", properties.get("credentials"));
  }
}
