// Stand-in for the host program: the SSL socket factory a driver is pointed at by class name.
package com.intellij.execution.rmi.ssl;

import javax.net.ssl.SSLSocketFactory;

public abstract class SslSocketFactory extends SSLSocketFactory {
}
