package com.brivino;

import com.brivino.model.Status;

/**
 * Receives the answer of one APIWrapper call on the main thread.
 */
public interface ResultCallback<T> {

    void onResult(ResultWrapper<T> result);

    /**
     * A response body {"status": ..., "result": ...}; a failed call gives ERROR and no result.
     */
    class ResultWrapper<T> {
        private Status.ValueEnum status;
        private T result;

        public ResultWrapper(Status.ValueEnum status, T result) {
            this.status = status;
            this.result = result;
        }

        public Status.ValueEnum getStatus() {
            return status;
        }

        public T getResult() {
            return result;
        }
    }
}
