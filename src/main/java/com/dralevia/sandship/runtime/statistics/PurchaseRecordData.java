/*
 * Holds one purchase record: its identity and creation time, what was bought and on which
 * platform, and a snapshot of the buyer's account state and spending. Lombok @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.dralevia.sandship.runtime.statistics;

import com.dralevia.sandship.runtime.billing.PurchasePlatform;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import lombok.Data;

@Data
public class PurchaseRecordData {
    private String id;
    private long createDate;

    // data about the purchase itself
    private String sku;
    private long purchaseDate;
    private ShopCategory shopCategory;
    private PurchasePlatform purchasePlatform;

    // data about the user
    private String userID;
    private int level;
    private int crystals;
    private int credits;
    private int yiks;
    private String userClientVersion;
    private int realPurchaseCount;
    private float realMoneySpent;
    private int completedPuzzleCount;
}
