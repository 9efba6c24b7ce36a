/*
 * Carries a status, which is OK unless set otherwise, and an optional message, which is null by
 * default. It can be built empty or from both values.
 */
package com.dralevia.sandship.runtime.statistics;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PurchaseRecordIndexResult {

    @Setter
    private PurchaseRecordIndexStatus status = PurchaseRecordIndexStatus.OK;

    @Setter
    private String message = null;

    public enum PurchaseRecordIndexStatus {
        OK,
        NOK;
    }
}
