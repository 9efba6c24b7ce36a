/*
 * Turns a ConsumableCompatibilityStatus into a message popup. Each handled status selects one of a
 * few prebuilt title strings and labels and hands the pair to the inherited two-argument
 * setContentValues. The labels are built once per dialog and reused across calls. Two of them, the
 * stacking and per-building limit messages, first get their parameter refreshed from the
 * ConsumableModel, and the rest show fixed text.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility.ConsumableCompatibilityStatus;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public class ConsumableRejectionDialog extends MessageDialog {

    private final InternationalString rejectDialogTitle = new InternationalString(I18NKeys.BUILDING_CONSUMABLE_REJECT_DIALOG_TITLE);
    private final InternationalLabel rejectDialogLabel = new InternationalLabel(
            BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE,
            I18NKeys.BUILDING_CONSUMABLE_REJECT_DIALOG_MESSAGE);
    private final InternationalString limitReachedTitle = new InternationalString(I18NKeys.CONSUMABLE_LIMIT);
    private final InternationalLabel limitReached = new InternationalLabel(
            BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE,
            I18NKeys.CONSUMABLE_COUNT_HAS_REACHED, "--value--");
    private final InternationalLabel targetApplyLimitReached = new InternationalLabel(
            BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE,
            I18NKeys.CONSUMABLE_TARGET_APPLY_LIMIT_HAS_REACHED, 0);
    private final InternationalLabel noEventFound = new InternationalLabel(
            BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE,
            I18NKeys.CONSUMBALE_NO_COMPATIBLE_EVENT, "");
    /**
     * One shared title used by the contract slot, transporter and event messages.
     */
    private final InternationalString attentionTitle = new InternationalString(I18NKeys.ATTENTION);
    private final InternationalLabel contractSlotLocked = new InternationalLabel(
            BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE,
            I18NKeys.CONTRACT_SLOT_LOCKED);
    private final InternationalLabel contractSlotBoosted = new InternationalLabel(
            BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE,
            I18NKeys.CONTRACT_SLOT_ALREADY_BOOSTED);

    private final InternationalLabel transportersLimitReached = new InternationalLabel(
            BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE,
            I18NKeys.TRANSPORTERS_LIMIT_REACHED);

    public ConsumableRejectionDialog() {
        super();
    }

    /**
     * Only the STACKING_OVERFLOW and BUILDING_CONSUMABLES_OVERFLOW cases read consumableModel. A
     * status with no case here leaves the previous content in place, and a null status throws
     * NullPointerException from the enum switch.
     */
    public void setContentValues(ConsumableCompatibilityStatus status, ConsumableModel consumableModel) {
        switch (status) {
            case BUILDING_NOT_COMPATIBLE:
                setContentValues(rejectDialogTitle, rejectDialogLabel);
                break;
            case STACKING_OVERFLOW:
                // Writes the limit into parameter 0 of the reused label, replacing any value left
                // from an earlier call.
                targetApplyLimitReached.updateParamObject(consumableModel.getTargetApplyLimit(), 0);
                setContentValues(limitReachedTitle, targetApplyLimitReached);
                break;
            case BUILDING_CONSUMABLES_OVERFLOW:
                // The type name fills the label's parameter 0 slot, replacing the "--value--"
                // placeholder.
                limitReached.updateParamObject(consumableModel.getTypeName(), 0);
                setContentValues(limitReachedTitle, limitReached);
                break;
            case CONTRACT_SLOT_NOT_ACTIVE:
                setContentValues(attentionTitle, contractSlotLocked);
                break;
            case CONTRACT_SLOT_BOOSTED:
                setContentValues(attentionTitle, contractSlotBoosted);
                break;
            case TRANSPORTERS_LIMIT_REACHED:
                setContentValues(attentionTitle, transportersLimitReached);
                break;
            case NO_COMPATIBLE_EVENT_RUNNING:
                setContentValues(attentionTitle, noEventFound);
                break;
        }
    }
}
