/*
 * Dialog for ending a camp chapter, built on CampChapterDialog. Its green button leaves the
 * current camp and hides the popup. configureQuestsOrImageTable looks for quests of this camp that
 * are started but not completed. If any exist, it lists them two per row in a scroll pane with the
 * end-chapter text. Otherwise it shows the camp's own description and image.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.player.QuestProvider;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class EndCampChapterDialog extends CampChapterDialog {


    /**
     * Reused between calls: cleared and refilled each time configureQuestsOrImageTable runs.
     */
    private final Array<QuestModel> campQuests = new Array<>();
    private final InternationalString endChapterText = new InternationalString(I18NKeys.END_CHAPTER_TEXT);
    private final Table questListTable = new Table();
    /**
     * The scroll pane wraps questListTable, so clearing and refilling that table changes what the
     * pane shows without rebuilding it.
     */
    private final ScrollPane scrollPane = new ScrollPane(questListTable);


    public EndCampChapterDialog() {

        startOrEndChapterButton = ButtonsLibrary.TextButton.GREEN_GRADIENT(I18NKeys.END_CHAPTER);
        startOrEndChapterButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().Player().getCampProvider().leaveCamp();
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.END_CHAPTER_TITLE;
    }

    @Override
    public void configureQuestsOrImageTable() {
        // Removes the cells from a previous call so quests are not listed twice.
        questListTable.clearChildren();

        QuestProvider questProvider = (QuestProvider) Sandship.API().Player().getQuestProvider();

        campQuests.clear();
        // Keeps only the player's available quests that are started, not completed and tied to the
        // camp in campECID.
        for (QuestModel availableQuest : questProvider.getAvailableQuests()) {
            if (availableQuest.isStarted() && !availableQuest.isCompleted() && availableQuest.getCampID().equals(campECID)) {
                campQuests.add(availableQuest);
            }
        }

        for (int i = 0; i < campQuests.size; i++) {
            // Each quest cell reports a fixed preferred size of 390 by 118.
            Table cell = new Table() {
                @Override
                public float getPrefHeight() {
                    return 118f;
                }

                @Override
                public float getPrefWidth() {
                    return 390f;
                }
            };

            cell.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_80, Palette.MainUIColour.BROWN));

            Label label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, campQuests.get(i).getTitle());
            label.setWrap(true);
            label.setAlignment(Align.left);
            // The wide right padding of 84 keeps the wrapped title text clear of the cell's right
            // side.
            cell.add(label).grow().pad(9, 14, 9, 84);


            questListTable.add(cell).padLeft(21).padRight(21).padBottom(21).expand().top().left();

            // A row ends after each odd index, giving two cells per row; with three quests the
            // rows are [0, 1] and [2].
            if (i % 2 == 1) {
                questListTable.row();
            }
        }

        if (campQuests.size > 0) {
            questsOrImageTable.add(scrollPane).pad(21).grow();
            // An empty cell 200 high is appended after the last quest cell, adding extra height to
            // the scrolled content.
            questListTable.add().height(200);
            questsOrImageTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
            chapterDescription.updateParamObject(endChapterText, 0);
        } else {
            // With no open quests, the camp's model supplies the description and the camp image
            // takes the list's place.
            EngineComponent campComp = Sandship.API().Components().engineReference(campECID);

            chapterDescription.updateParamObject(((CampModel) campComp.modelComponent).getDescription(), 0);
            showCampImage();
        }
    }

}
