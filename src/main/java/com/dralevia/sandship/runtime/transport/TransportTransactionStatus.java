/*
 * The poolable result of a transport transaction: a filtering state plus numbered parameters, each
 * index usable once until reset.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;

public class TransportTransactionStatus implements Pool.Poolable {
    private Filtering.TransportTransactionState state;
    private IntMap<Object> params;
    private int paramCount = 0;

    public Filtering.TransportTransactionState getState() {
        return state;
    }

    public void setState(Filtering.TransportTransactionState state) {
        this.state = state;
    }

    public IntMap<Object> getParams() {
        return params;
    }

    {
        params = new IntMap<>();
    }

    public int getParamCount() {
        return paramCount;
    }

    /**
     * Example: param(0, a).param(1, b) leaves a count of 2, and a following param(0, c) throws,
     * because the count rises only when a put succeeds.
     */
    public TransportTransactionStatus param(int i, Object val) {
        if (params.containsKey(i)) {
            throw new GdxRuntimeException("Already used index: " + i);
        }
        params.put(i, val);
        this.paramCount++;

        return this;
    }

    @Override
    public void reset() {
        // The state is kept across reset; only the parameters and their count are cleared.
        params.clear();
        paramCount = 0;
    }
}
