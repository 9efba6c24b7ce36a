package com.brivino;

/**
 * Events of the support SDK for the host application.
 */
public interface BrivinoCallback {

    void onInitialised();

    /**
     * @param count messages that came since the last notification
     */
    void onNewMessages(int count);

    void onException(BrivinoException e);
}
