package com.acme.shop;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

/**
 * An entity of the persistence unit "shop" of JakartaEngineTest (src/test/resources/META-INF/persistence.xml).
 */
@Entity
public class Customer {
  @Id
  private int id;
  private String name;

  @Override
  public String toString() {
    return "Customer " + id + " " + name;
  }
}
