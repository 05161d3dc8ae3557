// Stand-in for the host's RMI helpers: remote errors hold their cause; a remote object is seen through a local interface by a proxy that calls the remote method of the same name, and the proxy gives its remote object back.
package com.intellij.execution.rmi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;

public final class RemoteUtil {
  private RemoteUtil() {
  }

  /** The cause that a remote call failed with. */
  public static Throwable unwrap(Throwable e) {
    return e instanceof java.rmi.RemoteException && e.getCause() != null ? e.getCause() : e;
  }

  /** The remote object as the local interface; a remote result that is itself remote is seen through the method's return type. */
  public static <T> T castToLocal(Object remote, Class<T> localClass) {
    if (remote == null || localClass.isInstance(remote)) return localClass.cast(remote);
    return localClass.cast(Proxy.newProxyInstance(localClass.getClassLoader(), new Class<?>[]{localClass}, new LocalView(remote)));
  }

  /** The remote object behind a local view, or the object itself when it is of the remote class; else null. */
  public static <T> T castToRemote(Object local, Class<T> remoteClass) {
    Object target = local != null && Proxy.isProxyClass(local.getClass()) && Proxy.getInvocationHandler(local) instanceof LocalView
                    ? ((LocalView)Proxy.getInvocationHandler(local)).myRemote : local;
    return remoteClass.isInstance(target) ? remoteClass.cast(target) : null;
  }

  public static <T> T castToRemoteNotNull(Object local, Class<T> remoteClass) {
    T remote = castToRemote(local, remoteClass);
    if (remote == null) throw new IllegalArgumentException(local + " is not a " + remoteClass.getName());
    return remote;
  }

  /** A remote call's result as the class the caller wants. */
  public static <T> T handleRemoteResult(Object value, Class<T> clazz, Object requestor) {
    return castToLocal(value, clazz);
  }

  private static final class LocalView implements InvocationHandler {
    private final Object myRemote;

    LocalView(Object remote) {
      myRemote = remote;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      if (method.getDeclaringClass() == Object.class) {
        return switch (method.getName()) {
          case "equals" -> proxy == args[0];
          case "hashCode" -> System.identityHashCode(proxy);
          default -> "local view of " + myRemote;
        };
      }
      Method target = myRemote.getClass().getMethod(method.getName(), method.getParameterTypes());
      try {
        Object result = target.invoke(myRemote, args);
        Class<?> type = method.getReturnType();
        return result instanceof Remote && type.isInterface() && !type.isInstance(result) ? castToLocal(result, type) : result;
      }
      catch (InvocationTargetException e) {
        throw unwrap(e.getCause());
      }
    }
  }
}
