/*
 * Describes BizRegistrationFieldsData to ObjectBox: its store name, entity id 20, seven properties
 * and which one is the key, how to read that key and which factory makes cursors. All are static
 * finals built at class load and shared by every caller. BizRegistrationFieldsDataCursor takes its
 * idGetter and each property's id from here. Properties keep the entity's field names, such as
 * f_db_name, while their Java constants drop the underscores.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BizRegistrationFieldsData}: its properties. */
public final class BizRegistrationFieldsDataInfo implements EntityInfo<BizRegistrationFieldsData> {

    public static final Class<BizRegistrationFieldsData> entityClass = BizRegistrationFieldsData.class;

    public static final CursorFactory<BizRegistrationFieldsData> cursorFactory = new BizRegistrationFieldsDataCursor.Factory();

    static final BizRegistrationFieldsDataIdGetter idGetter = new BizRegistrationFieldsDataIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BizRegistrationFieldsDataInfo entityInfo = new BizRegistrationFieldsDataInfo();

    /**
     * Only this property passes the id flag and a store name; the others use the shorter
     * constructor.
     */
    public static final Property<BizRegistrationFieldsData> boxidProperty = new Property<>(entityInfo, 0, 1, long.class, "boxid", true, "boxid");
    /**
     * Ordinal 1 and model id 2; each later property adds one to both, up to f_db_name at 6 and 7,
     * and the cursor tags values with the second number.
     */
    public static final Property<BizRegistrationFieldsData> fIdProperty = new Property<>(entityInfo, 1, 2, String.class, "f_id");
    public static final Property<BizRegistrationFieldsData> fLabelProperty = new Property<>(entityInfo, 2, 3, String.class, "f_label");
    public static final Property<BizRegistrationFieldsData> fReqProperty = new Property<>(entityInfo, 3, 4, String.class, "f_req");
    public static final Property<BizRegistrationFieldsData> fIndexProperty = new Property<>(entityInfo, 4, 5, String.class, "f_index");
    public static final Property<BizRegistrationFieldsData> fTypeProperty = new Property<>(entityInfo, 5, 6, String.class, "f_type");
    public static final Property<BizRegistrationFieldsData> fDbNameProperty = new Property<>(entityInfo, 6, 7, String.class, "f_db_name");

    /**
     * Listed in ordinal order, 0 to 6.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BizRegistrationFieldsData>[] allProperties = new Property[]{
            boxidProperty,
            fIdProperty,
            fLabelProperty,
            fReqProperty,
            fIndexProperty,
            fTypeProperty,
            fDbNameProperty
    };


    @Override
    public String getEntityName() {
        return "BizRegistrationFieldsData";
    }

    @Override
    public String getDbName() {
        return "BizRegistrationFieldsData";
    }

    @Override
    public Class<BizRegistrationFieldsData> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 20;
    }

    @Override
    public Property<BizRegistrationFieldsData>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BizRegistrationFieldsData> getIdProperty() {
        return boxidProperty;
    }

    @Override
    public IdGetter<BizRegistrationFieldsData> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BizRegistrationFieldsData> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads boxid, the field the cursor's put overwrites with the key the store assigns.
     */
    static final class BizRegistrationFieldsDataIdGetter implements IdGetter<BizRegistrationFieldsData> {
        @Override
        public long getId(BizRegistrationFieldsData object) {
            return object.boxid;
        }
    }
}
