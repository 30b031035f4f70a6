/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), because the native ObjectBox
 * library is not available for every machine the app is built and tested on. Pure Java, no native code.
 */
package io.objectbox.relation;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;

/**
 * The target of a to-one relation. The source keeps the target's id (stored in the relation's
 * target id property); the target object is read from the source's store when first asked for.
 */
public class ToOne<TARGET> {
    private final Object entity;
    private final RelationInfo<?, TARGET> relationInfo;
    private TARGET target;
    private long targetId;

    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    public TARGET getTarget() {
        long id = getTargetId();
        if (target == null && id != 0) {
            BoxStore store = BoxStore.internalAttachedStore(entity);
            if (store == null) {
                throw new IllegalStateException("Cannot resolve relation for detached objects, call box.attach(object) beforehand.");
            }
            target = store.boxFor(relationInfo.targetInfo.getEntityClass()).get(id);
        }
        return target;
    }

    public void setTarget(TARGET target) {
        this.target = target;
        this.targetId = target != null ? relationInfo.targetInfo.getIdGetter().getId(target) : 0;
    }

    /** The target's id; that of the target object if one is set (0 while it is not put yet). */
    public long getTargetId() {
        return target != null ? relationInfo.targetInfo.getIdGetter().getId(target) : targetId;
    }

    public void setTargetId(long targetId) {
        if (target != null && relationInfo.targetInfo.getIdGetter().getId(target) != targetId) {
            target = null;
        }
        this.targetId = targetId;
    }

    /** Whether the target is a new object that must be put before the source. */
    public boolean internalRequiresPutTarget() {
        return target != null && relationInfo.targetInfo.getIdGetter().getId(target) == 0;
    }

    public void internalPutTarget(Cursor<TARGET> targetCursor) {
        targetId = targetCursor.put(target);
    }

    public RelationInfo<?, TARGET> internalRelationInfo() {
        return relationInfo;
    }
}
