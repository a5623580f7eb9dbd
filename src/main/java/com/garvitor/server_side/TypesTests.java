/*
 * Serves the typetest table through the generic table skeleton, supplying only its application id,
 * table name, field metadata and linked column, and returning false from isSystemOwner. The single
 * instance is built lazily by the holder class on the first getInstance call.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.typestests.TypeTest;
import com.garvitor.common.jutils.FieldsData;

public class TypesTests extends TableApplicationServerSideSkeleton<TypeTest> {

    private static final int AID = SystemApplications.getApplicationId("TypesTests");

    //Singleton instantiation
    private static class LazyHolder {
        private static final TypesTests INSTANCE = new TypesTests();
    }
    //Retrieve only instance
    public static TypesTests getInstance(){
        return TypesTests.LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }
    @Override
    protected String getTableName() {
        return "typetest";
    }
    @Override
    protected boolean isSystemOwner() {return false;}

    @Override
    protected FieldsData getFieldsData(){
        return TypeTest.FIELDS_DATA;
    }
    /**
     * Returns the literal column name "parent", not a constant taken from TypeTest.
     */
    @Override
    protected String getLinkedColumn(){ return "parent";}

    //constructor
    private TypesTests() {
        super(TypeTest.class);
    }
}//class
