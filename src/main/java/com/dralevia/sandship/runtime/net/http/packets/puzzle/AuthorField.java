/*
 * Sort keys for author lists, usable wherever a SorterEnum is expected.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle;

import com.dralevia.sandship.runtime.ui.SorterEnum;

public enum AuthorField implements SorterEnum {
    NAME, RATING, YIK
}
