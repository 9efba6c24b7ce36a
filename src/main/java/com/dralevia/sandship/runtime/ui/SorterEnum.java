/*
 * Empty interface used to tag an enum type as a sorter.
 */
package com.dralevia.sandship.runtime.ui;

public interface SorterEnum {}
