/*
 * Connects PTBenefitObject to ObjectBox's native put. The factory builds a cursor for each
 * transaction, the property ids are read once from BenefitProperties, and put sends every field in
 * one call and copies the assigned id back into the entity.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a PTBenefitObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class PTBenefitObjectCursor extends Cursor<PTBenefitObject> {

    /**
     * Each createCursor call returns a new cursor bound to the given transaction and native cursor
     * handle.
     */
    static final class Factory implements CursorFactory<PTBenefitObject> {
        @Override
        public Cursor<PTBenefitObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTBenefitObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BenefitProperties.PTBenefitObjectIdGetter idGetter = BenefitProperties.idGetter;

    /**
     * Read once when the class loads; put pairs each value with one of these ids so the native
     * side knows which property it fills.
     */
    private static final int __ID_rewardID = BenefitProperties.rewardIDProperty.id;
    private static final int __ID_bizID = BenefitProperties.bizId.id;
    private static final int __ID_type = BenefitProperties.typeProperty.id;
    private static final int __ID_date = BenefitProperties.dateProperty.id;

    public PTBenefitObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BenefitProperties.entityInfo, boxStore);
    }

    @Override
    public final long getId(PTBenefitObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(PTBenefitObject entity) {
        String v_type = entity.type;
        String v_date = entity.date;
        // A null string goes with id 0, so that slot is skipped and the property is left unset;
        // the other zero slots are unused.
        long __assignedId = collect313311(cursor, entity.benefitID, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_type != null ? __ID_type : 0, v_type, v_date != null ? __ID_date : 0, v_date, 0, null,
                0, null,
                __ID_rewardID, entity.rewardID, 0, 0, 0, 0,
                __ID_bizID, entity.bizID, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // The id the store returns replaces benefitID, so the entity and later getId calls carry
        // the stored id.
        entity.benefitID = __assignedId;
        return __assignedId;
    }
}
