/*
 * Shows a rate-the-game dialog with an animated character sliding in beside it. The constructor
 * builds two alternative panels: a stars panel with bad and good buttons, and a links panel with
 * rate-now, Reddit and support buttons. Only one panel at a time sits inside a shared content
 * table. beginShow captures the hook delay and hook source, stores and saves the show time, and
 * fires a shown event. Every later success or resolved event carries that same source and delay.
 * The good button fires a success event and opens the store review page, while the bad button
 * leads to the links panel.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.rendering.SkeletonDrawable;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.components.dialogs.TransparentDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.events.ui.RateDialogEvent;
import com.dralevia.sandship.runtime.events.ui.RateDialogResolvedEvent;
import com.dralevia.sandship.runtime.events.ui.RateDialogShownEvent;
import com.dralevia.sandship.runtime.events.ui.RateDialogSuccessEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.UrlUtils;

public class RateDialog extends TransparentDialog {


    private Table starContentTable;
    private Table linksContentTable;
    /**
     * Set to true in beginShow and never reset in this class, so it stays true for the life of
     * this instance once the dialog has been shown.
     */
    private boolean shownInCurrentSession = false;
    /**
     * Captured together with hookSource in beginShow and copied onto the shown, success and
     * resolved events, so all events from one showing report the same values.
     */
    private long hookDelay;
    private RateDialogEvent.HookSource hookSource;
    /**
     * Set when the links panel opens and cleared in beginShow. The stars-panel close icon reads it
     * to report BAD_REVIEW_ATTEMPT instead of CLOSE.
     */
    private boolean didTryBadReview = false;
    private Image skeletonImage;

    private final Table contentTable;

    public RateDialog() {
        hidesUI = false;
        hidePrevious = false;

        SkeletonActor skeletonActor = new SkeletonActor(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON);

        skeletonActor.getState().setAnimation(0, "idle", true);
        skeletonActor.setOffsettingEnabled(false);
        skeletonActor.setToViewport("dialog-viewport");


        // The drawable wraps the skeleton actor so the character can be placed and sized like an
        // ordinary Image.
        final SkeletonDrawable drawable = new SkeletonDrawable(skeletonActor);

        skeletonImage = new Image(drawable) {
            @Override
            public void act(float delta) {
                super.act(delta);
                // Each frame this passes the image's on-screen rectangle, scaled, to the drawable,
                // so the skeleton keeps following the image while the slide-in action moves it.
                drawable.act(getX() + getImageX(), getY() + getImageY(), getImageWidth() * getScaleX(), getImageHeight() * getScaleY());
            }
        };
        skeletonImage.setScaling(Scaling.fit);
        skeletonImage.setSize(568f, 591f);

        // Added with addActor rather than add, so the image is outside the table layout and build
        // positions it by hand.
        content.addActor(skeletonImage);

        BaseLabel headerLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_80_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.RATE_DIALOG_HEADER);
        headerLabel.toUpperCase();
        content.add(headerLabel).padBottom(45).row();

        contentTable = new Table();
        content.add(contentTable);

        // contentTable is the single slot that showStarsContent and showLinksContent swap their
        // panels into.
        contentTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_40, Palette.MainUIColour.DARK_ORANGE));

        // Both panels must exist before showStarsContent runs, because it adds starContentTable to
        // the slot.
        makeStarContent();
        makeLinksContent();
        showStarsContent();
    }

    public boolean isShownInCurrentSession() {
        return shownInCurrentSession;
    }

    private void showStarsContent() {
        // clearChildren only detaches the current panel. The panel object is kept, so it can be
        // added again later.
        contentTable.clearChildren();
        contentTable.add(starContentTable);
    }

    private void showLinksContent() {
        didTryBadReview = true;
        contentTable.clearChildren();
        contentTable.add(linksContentTable);
    }

    private void makeLinksContent() {
        linksContentTable = new Table();

        Table headerTable = new Table();
        Image backButton = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_BACK, Palette.Opacity.OPACITY_100, Palette.MainUIColour.LIGHT_ORANGE));

        headerTable.add(backButton).top();

        BaseLabel textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.RATE_DIALOG_TEXT_2);
        textLabel.setAlignment(Align.center);
        textLabel.setWrap(true);

        // The fixed 588 width together with setWrap lets the long text wrap between the back and
        // close icons.
        headerTable.add(textLabel).width(588f).pad(40f, 30f, 0, 30f);
        Image closeIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CLOSE, Palette.Opacity.OPACITY_40, Palette.MainUIColour.DARK_BROWN));
        headerTable.add(closeIcon).top();

        linksContentTable.add(headerTable).row();

        Actor rateNowBtn = ButtonsLibrary.TextButton.BLUE_34(I18NKeys.RATE_DIALOG_RATE_NOW);
        linksContentTable.add(rateNowBtn).padTop(36f).size(388f, 126f).row();

        Actor redditBtn = ButtonsLibrary.TextButton.BLUE_34(I18NKeys.REDDIT);
        linksContentTable.add(redditBtn).padTop(45f).size(388f, 126f).row();

        Actor supportBtn = ButtonsLibrary.TextButton.BLUE_34(I18NKeys.SUPPORT);
        linksContentTable.add(supportBtn).padTop(45f).size(388f, 126f).padBottom(32f);

        closeIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The close icon on this panel always reports CLOSE, even though reaching this
                // panel has already set didTryBadReview.
                sendDialogBadResolveEvent(RateDialogResolvedEvent.RateDialogResolveType.CLOSE);
                Sandship.API().UIController().Dialogs().hideAll();
            }
        });

        // Going back does not clear didTryBadReview, so a later close from the stars panel reports
        // BAD_REVIEW_ATTEMPT.
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                showStarsContent();
            }
        });

        rateNowBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                goToLessThenFiveStarReview();
            }
        });

        redditBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                gotoReddit();
            }
        });

        supportBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                gotoSupport();
            }
        });
    }

    private void makeStarContent() {
        starContentTable = new Table();

        Table headerTable = new Table();

        headerTable.right();
        Image closeIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CLOSE, Palette.Opacity.OPACITY_40, Palette.MainUIColour.DARK_BROWN));
        headerTable.add(closeIcon);

        starContentTable.add(headerTable).growX().row();

        BaseLabel textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.RATE_DIALOG_TEXT_1);
        textLabel.setAlignment(Align.center);
        starContentTable.add(textLabel).padBottom(59).row();

        Table starsTable = new Table();
        // Draws five star icons. They have no listeners, so no rating is picked here; only the two
        // buttons below act.
        for (int i = 0; i < 5; i++) {
            starsTable.add(new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_RATING_STAR))).pad(2f);
        }

        starContentTable.add(starsTable).padBottom(131f).padLeft(103f).padRight(103f).row();

        Table buttonsTable = new Table();

        Actor badBtn = ButtonsLibrary.TextButton.BLUE_34(I18NKeys.RATE_DIALOG_BAD_BTN_TEXT);
        Actor goodBtn = ButtonsLibrary.TextButton.GREEN_34(I18NKeys.RATE_DIALOG_GOOD_BTN_TEXT);

        buttonsTable.add(badBtn).size(255f, 126f);
        buttonsTable.add(goodBtn).padLeft(38).size(402f, 126f);

        starContentTable.add(buttonsTable).padBottom(52f);

        //Listeners

        badBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                showLinksContent();
            }
        });

        goodBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                goToFiveStarReview();
            }
        });

        closeIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Picks the resolve type from whether the player has opened the links panel during
                // this showing.
                if (didTryBadReview) {
                    sendDialogBadResolveEvent(RateDialogResolvedEvent.RateDialogResolveType.BAD_REVIEW_ATTEMPT);
                } else {
                    sendDialogBadResolveEvent(RateDialogResolvedEvent.RateDialogResolveType.CLOSE);
                }

                Sandship.API().UIController().Dialogs().hideAll();
            }
        });
    }

    /**
     * Fires the success event first, then opens the review page, calls disableForever on the hooks
     * API, and finally hides all dialogs.
     */
    private void goToFiveStarReview() {
        RateDialogSuccessEvent event = Sandship.API().Events().obtainFreeEvent(RateDialogSuccessEvent.class);
        event.setHookSource(hookSource);
        event.setDelay(hookDelay);
        Sandship.API().Events().fireEvent(event);

        openMarketPage();

        Sandship.API().Hooks().disableForever();

        Sandship.API().UIController().Dialogs().hideAll();
    }

    /**
     * Reports a BAD_REVIEW resolution, yet it opens the same store review page as the good path.
     */
    private void goToLessThenFiveStarReview() {
        Sandship.API().Hooks().disableForever();

        sendDialogBadResolveEvent(RateDialogResolvedEvent.RateDialogResolveType.BAD_REVIEW);

        openMarketPage();
        Sandship.API().UIController().Dialogs().hideAll();
    }


    /**
     * This does not hide the dialog, so the links panel is still shown after the support view is
     * dismissed.
     */
    private void gotoSupport() {
        sendDialogBadResolveEvent(RateDialogResolvedEvent.RateDialogResolveType.SUPPORT);

        Sandship.API().Platform().Support().show();
    }

    /**
     * Like gotoSupport, this leaves the dialog open.
     */
    private void gotoReddit() {
        sendDialogBadResolveEvent(RateDialogResolvedEvent.RateDialogResolveType.REDDIT);
        UrlUtils.goToReddit();
    }

    /**
     * Used for every resolve type, not only bad ones. Each call takes an event from the events API
     * and fills it with the source and delay captured in beginShow plus the given type.
     */
    private void sendDialogBadResolveEvent(RateDialogResolvedEvent.RateDialogResolveType type) {
        RateDialogResolvedEvent event = Sandship.API().Events().obtainFreeEvent(RateDialogResolvedEvent.class);
        event.setHookSource(hookSource);
        event.setResolveType(type);
        event.setDelay(hookDelay);
        Sandship.API().Events().fireEvent(event);
    }

    private void openMarketPage() {
        Sandship.API().Platform().PlatformUtils().openAppReviewPage();
    }

    @Override
    protected void build() {
        // Restarts the slide-in on each build. clearActions drops any unfinished move. The image
        // is placed just past the right edge and below the bottom, then moved over 0.5 s with
        // swingOut overshoot. For example, with a width of 1080, the image moves from (1080, -591)
        // to (512, -30).
        skeletonImage.clearActions();
        skeletonImage.setPosition(getWidth(), -skeletonImage.getHeight());

        skeletonImage.addAction(Actions.moveTo(getWidth() - skeletonImage.getWidth(), -30, 0.5f, Interpolation.swingOut));
    }

    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup parentContainer) {
        // The timestamp is taken before super.beginShow, so the saved show date marks the start of
        // showing.
        final long timeNow = TimeUtils.millis();
        didTryBadReview = false;

        // The delay is read before expireHook is called; the source stored is the value that
        // expireHook returns.
        hookDelay = Sandship.API().Hooks().getHookDelay();
        hookSource = Sandship.API().Hooks().expireHook();

        super.beginShow(dialogSystem, parentContainer);

        shownInCurrentSession = true;

        // The show date is saved immediately rather than waiting for the dialog to close.
        TinyDataContainer.instance().getTinyData().setRateDialogShowDate(timeNow);
        TinyDataContainer.instance().save();

        RateDialogShownEvent event = Sandship.API().Events().obtainFreeEvent(RateDialogShownEvent.class);
        event.setHookSource(hookSource);
        event.setDelay(hookDelay);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void beginHide() {
        super.beginHide();
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Always returns false. In this class, every close goes through a button handler that calls
     * hideAll.
     */
    @Override
    protected boolean readyToDismiss() {
        return false;
    }
}
