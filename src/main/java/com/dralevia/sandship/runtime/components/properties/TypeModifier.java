/*
 * Seven plain constants naming kinds of type modifier, with no data or behavior.
 */
package com.dralevia.sandship.runtime.components.properties;

public enum TypeModifier {
    OUTPUT_MUL,
    INPUT_MUL,
    DEVICE_TAG_MUL,
    THROUGHPUT_MUL,
    DEVICE_ID_MUL,
    CONTRACT_SLOT,
    TRANSPORTER,

}
