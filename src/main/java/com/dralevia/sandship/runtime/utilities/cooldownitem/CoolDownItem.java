/*
 * Holds two timestamps for an item on cooldown: when it was activated and when its recharge began.
 * Each constructor copies the times into fresh Date objects, so later changes to the caller's
 * dates do not carry over. The no-argument form stamps both with the current time. The other forms
 * throw NullPointerException if any date they read is null.
 */
package com.dralevia.sandship.runtime.utilities.cooldownitem;

import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

import java.util.Date;

public class CoolDownItem {

    private Date activationDate;
    private Date rechargeStartedDate;

    public Date getActivationDate () {
        return activationDate;
    }

    public void setActivationDate (Date activationDate) {
        this.activationDate = activationDate;
    }

    public Date getRechargeStartedDate () {
        return rechargeStartedDate;
    }

    public CoolDownItem() {
        activationDate = new Date();
        activationDate.setTime(System.currentTimeMillis());
        rechargeStartedDate = new Date();
    }

    public CoolDownItem(Date activationDate, Date rechargeStartedTime) {
        this.activationDate = new Date();
        this.activationDate.setTime(activationDate.getTime());
        rechargeStartedDate = new Date();
        rechargeStartedDate.setTime(rechargeStartedTime.getTime());
    }

    /**
     * Builds from the packet's cooldown data by copying its two dates.
     */
    public CoolDownItem(UserGameDataPacket.ItemWithCoolDownData itemWithCoolDownData) {
        this.activationDate = new Date();
        this.activationDate.setTime(itemWithCoolDownData.getActivationDate().getTime());
        rechargeStartedDate = new Date();
        rechargeStartedDate.setTime(itemWithCoolDownData.getRechargeStartedDate().getTime());
    }
}
