/*
 * Pools rails by capacity, keeping separate pools for each thread so a thread obtains and frees
 * rails only through its own set. Within a thread, one PoolWithBookkeeping per capacity is created
 * on first request, and its newObject builds rails of that capacity.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.IntMap;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;

public class TransportRailPool {
    ThreadLocal<RailPoolInternal> railPoolInternalThreadLocal = new ThreadLocal<RailPoolInternal>() {
        @Override
        protected RailPoolInternal initialValue() {
            return new RailPoolInternal();
        }
    };

    public TransportRail obtain(int capacity) {
        return railPoolInternalThreadLocal.get().getPool(capacity).obtain();
    }

    public void free(TransportRail rail) {
        // The pool is chosen from the rail's own capacity, so each rail returns to the pool for
        // its size; freeing a rail on another thread puts it into that thread's pool.
        railPoolInternalThreadLocal.get().getPool(rail.getCapacity()).free(rail);
    }

    static class RailPoolInternal {
        private IntMap<PoolWithBookkeeping<TransportRail>> transportRailPools;

        RailPoolInternal() {
            transportRailPools = new IntMap<>();
        }

        private PoolWithBookkeeping<TransportRail> getPool(int capacity) {
            if (transportRailPools.containsKey(capacity)) {
                return transportRailPools.get(capacity);
            } else {
                PoolWithBookkeeping<TransportRail> bookkeeping = createPool(capacity);
                transportRailPools.put(capacity, bookkeeping);
                return bookkeeping;
            }
        }

        private PoolWithBookkeeping<TransportRail> createPool(int capacity) {
            // Each pool is labelled with its capacity.
            return new PoolWithBookkeeping<TransportRail>("TransportRailPool: Cap: " + capacity) {
                @Override
                protected TransportRail newObject() {
                    // capacity is captured from createPool, so every rail in this pool has the
                    // size its map key records.
                    return new TransportRail(capacity);
                }
            };
        }
    }
}
