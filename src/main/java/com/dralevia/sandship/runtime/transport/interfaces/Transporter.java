package com.dralevia.sandship.runtime.transport.interfaces;

/**
 * Marker interface
 */
public interface Transporter {

}
