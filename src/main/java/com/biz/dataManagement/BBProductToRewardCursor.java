/*
 * Stores a BBProductToReward in a single native collect call, which both opens and completes the
 * put because all five values fit one slot group.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBProductToReward through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBProductToRewardCursor extends Cursor<BBProductToReward> {

    static final class Factory implements CursorFactory<BBProductToReward> {
        @Override
        public Cursor<BBProductToReward> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBProductToRewardCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BBProductToRewardInfo.BBProductToRewardIdGetter idGetter = BBProductToRewardInfo.idGetter;

    /**
     * Ids come from BBProductToRewardInfo, where __ID_connectedRewardId is 6 and __ID_quantity is
     * 5, so slot ids need not follow field order.
     */
    private static final int __ID_cartId = BBProductToRewardInfo.cartIdProperty.id;
    private static final int __ID_price = BBProductToRewardInfo.priceProperty.id;
    private static final int __ID_rewardId = BBProductToRewardInfo.rewardIdProperty.id;
    private static final int __ID_connectedRewardId = BBProductToRewardInfo.connectedRewardIdProperty.id;
    private static final int __ID_quantity = BBProductToRewardInfo.quantityProperty.id;

    public BBProductToRewardCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBProductToRewardInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBProductToReward entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBProductToReward entity) {
        String v_price = entity.price;
        // PUT_FLAG_FIRST | PUT_FLAG_COMPLETE go together in one call, and an entity.id of 0 makes
        // ObjectBox insert the object and assign a new id. price is skipped when null, while the
        // three longs and quantity are always written, a 0 included.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_price != null ? __ID_price : 0, v_price, 0, null, 0, null,
                0, null,
                __ID_cartId, entity.cartId, __ID_rewardId, entity.rewardId, __ID_connectedRewardId, entity.connectedRewardId,
                __ID_quantity, entity.quantity, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Keeps the assigned id on the object so the next put updates it rather than inserting a
        // new one.
        entity.id = __assignedId;
        return __assignedId;
    }
}
