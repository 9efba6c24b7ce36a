package com.brivino.model;

/**
 * Status of a support API response.
 */
public class Status {

    public enum ValueEnum {
        OK,
        ERROR
    }
}
