package com.brivino;

/**
 * Class that wraps exceptions raised by support.
 */
public class BrivinoException extends RuntimeException {

    /**
     * Every use in Brivino passes true.
     */
    private boolean critical = false;

    public BrivinoException(String errorMsg, boolean critical) {
        super(errorMsg);
        this.critical = critical;
    }

    public BrivinoException(Throwable ex, boolean critical) {
        super(ex);
        this.critical = critical;
    }

}
