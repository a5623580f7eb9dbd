/*
 * Same binding as Contacts, but for the contacts2 table with Contact2's field metadata and linked
 * column; it is not system-owned, and all behaviour is inherited from
 * TableApplicationServerSideSkeleton.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.contacts2.Contact2;
import com.garvitor.common.jutils.FieldsData;

public class Contacts2
    extends
    TableApplicationServerSideSkeleton<Contact2>
{
  /**
   * Resolved by application name when the class loads.
   */
  private static final int AID = SystemApplications.getApplicationId("Contacts2");

  private static class LazyHolder
  {
    private static final Contacts2 INSTANCE = new Contacts2();
  }

  public static Contacts2 getInstance()
  {
    return LazyHolder.INSTANCE;
  }

  @Override
  protected int getAID() {
    return AID;
  }

  @Override
  protected String getTableName() {
    return "contacts2";
  }

  @Override
  protected boolean isSystemOwner() {
    return false;
  }

  @Override
  protected FieldsData getFieldsData() {
    return Contact2.FIELDS_DATA;
  }

  @Override
  protected String getLinkedColumn() {
    return Contact2.LINKED_COLUMN;
  }

  private Contacts2()
  {
    super(Contact2.class);
  }
}
