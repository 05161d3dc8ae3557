/*
 * Carries a driver's property description (name, value, description, required flag and choices)
 * through Java serialization, which the JDBC class itself does not support.
 */
package com.intellij.database.remote.jdbc.impl;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.DriverPropertyInfo;

/**
 * A DriverPropertyInfo that crosses RMI: DriverPropertyInfo itself is not serializable.
 */
public class SerializableDriverPropertyInfo extends DriverPropertyInfo implements Externalizable {
  /**
   * Externalizable needs a public no-argument constructor; the null name and value it leaves are
   * filled in by readExternal.
   */
  public SerializableDriverPropertyInfo() {
    super(null, null);
  }

  public SerializableDriverPropertyInfo(DriverPropertyInfo info) {
    super(info.name, info.value);
    description = info.description;
    required = info.required;
    choices = info.choices;
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    // readExternal reads the fields back in exactly this order, so the two methods have to change
    // together.
    out.writeObject(name);
    out.writeObject(value);
    out.writeObject(description);
    out.writeBoolean(required);
    out.writeObject(choices);
  }

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    name = (String)in.readObject();
    value = (String)in.readObject();
    description = (String)in.readObject();
    required = in.readBoolean();
    choices = (String[])in.readObject();
  }
}
