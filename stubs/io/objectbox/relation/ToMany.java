/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), because the native ObjectBox
 * library is not available for every machine the app is built and tested on. Pure Java, no native code.
 */
package io.objectbox.relation;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The targets of a to-many relation, a list read from the source's store on first use (in target
 * id order, as the store keeps the links). Changes stay in the list until the source is put: then
 * new targets (id 0) are put and the links are set to the list's targets.
 */
public class ToMany<TARGET> extends AbstractList<TARGET> {
    private final Object entity;
    private final RelationInfo<Object, TARGET> relationInfo;
    private List<TARGET> targets;
    private boolean changed;

    @SuppressWarnings("unchecked")
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = (RelationInfo<Object, TARGET>) relationInfo;
    }

    private List<TARGET> targets() {
        if (targets == null) {
            List<TARGET> list = new ArrayList<>();
            long sourceId = relationInfo.sourceInfo.getIdGetter().getId(entity);
            if (sourceId != 0) {
                BoxStore store = BoxStore.internalAttachedStore(entity);
                if (store == null) {
                    throw new IllegalStateException("Cannot resolve relation for detached objects, call box.attach(object) beforehand.");
                }
                for (long id : store.internalRelationTargetIds(relationInfo, sourceId)) {
                    TARGET target = store.boxFor(relationInfo.targetInfo.getEntityClass()).get(id);
                    if (target != null) {
                        list.add(target);
                    }
                }
            }
            targets = list;
        }
        return targets;
    }

    @Override
    public TARGET get(int index) {
        return targets().get(index);
    }

    @Override
    public int size() {
        return targets().size();
    }

    @Override
    public TARGET set(int index, TARGET target) {
        changed = true;
        return targets().set(index, target);
    }

    @Override
    public void add(int index, TARGET target) {
        changed = true;
        targets().add(index, target);
    }

    @Override
    public TARGET remove(int index) {
        changed = true;
        return targets().remove(index);
    }

    /** Drops the read list and its unsaved changes; the next use reads the list from the store again. */
    public void reset() {
        targets = null;
        changed = false;
    }

    /** Called by the source's Cursor after the source got its id. */
    public void internalApplyToDb(BoxStore store, Cursor<TARGET> targetCursor) {
        if (!changed) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (TARGET target : targets) {
            long id = relationInfo.targetInfo.getIdGetter().getId(target);
            ids.add(id != 0 ? id : targetCursor.put(target));
        }
        store.internalSetRelationTargetIds(relationInfo, relationInfo.sourceInfo.getIdGetter().getId(entity), ids);
        changed = false;
    }
}
