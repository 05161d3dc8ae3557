// Stand-in for the host program: a remote object that names the local interface it stands for.
package com.intellij.execution.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCastable extends Remote {
  String getCastToClassName() throws RemoteException;
}
