/*
 * Writes a BBCartBenefitObject to ObjectBox in two native calls that form one put. The first call
 * is flagged first and carries four of the seven strings. The second is flagged complete and
 * carries the other three strings, rewardId as a long, minimumOrderSum as a float and the id. The
 * id it returns is written back into benefitId. Property ids and the id getter come from
 * BenefitFields.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBCartBenefitObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBCartBenefitObjectCursor extends Cursor<BBCartBenefitObject> {

    static final class Factory implements CursorFactory<BBCartBenefitObject> {
        @Override
        public Cursor<BBCartBenefitObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBCartBenefitObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BenefitFields.BBCartBenefitObjectIdGetter idGetter = BenefitFields.idGetter;

    private static final int __ID_rewardType = BenefitFields.rewardTypeProperty.id;
    private static final int __ID_benefitType = BenefitFields.benefitTypeProperty.id;
    private static final int __ID_rewardId = BenefitFields.rewardIdProperty.id;
    /**
     * The cart type is written under the id of the property that BenefitFields names branchToken.
     */
    private static final int __ID_cartType = BenefitFields.branchToken.id;
    private static final int __ID_name = BenefitFields.nameProperty.id;
    private static final int __ID_value = BenefitFields.valueProperty.id;
    private static final int __ID_rewardTable = BenefitFields.rewardTableProperty.id;
    private static final int __ID_minimumOrderSum = BenefitFields.minimumOrderSumProperty.id;
    private static final int __ID_redeemCode = BenefitFields.redeemCodeProperty.id;

    public BBCartBenefitObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BenefitFields.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBCartBenefitObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBCartBenefitObject entity) {
        String v_rewardType = entity.rewardType;
        String v_benefitType = entity.benefitType;
        String v_cartType = entity.cartType;
        String v_name = entity.name;
        String v_value = entity.value;
        String v_rewardTable = entity.rewardTable;
        String v_redeemCode = entity.redeemCode;
        // Key 0 here, because only the closing call carries the entity id. Seven strings are more
        // than the three string slots of collect313311, so the first four go ahead in this call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_rewardType != null ? __ID_rewardType : 0, v_rewardType, v_benefitType != null ? __ID_benefitType : 0, v_benefitType, v_cartType != null ? __ID_cartType : 0, v_cartType, v_name != null ? __ID_name : 0, v_name);
        // A null string passes property id 0 and is left out of the record. rewardId and
        // minimumOrderSum are primitives and are always written. A benefitId of 0 asks the store
        // for a new id.
        long __assignedId = collect313311(cursor, entity.benefitId, PUT_FLAG_COMPLETE,
                v_value != null ? __ID_value : 0, v_value, v_rewardTable != null ? __ID_rewardTable : 0, v_rewardTable, v_redeemCode != null ? __ID_redeemCode : 0, v_redeemCode,
                0, null,
                __ID_rewardId, entity.rewardId, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                __ID_minimumOrderSum, entity.minimumOrderSum,
                0, 0);
        // With the id written back, a later put of the same object overwrites its record instead
        // of adding another.
        entity.benefitId = __assignedId;
        return __assignedId;
    }
}
