package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;

// Nested widget classes for image loading, image sliding, text sliding, voting, timing tips and amount sliders.
public class WidgetsLibrary {

    public static class ImageSliderWidget extends Table {
        public int getPagesCount() {
            return pagesCount;
        }

        public interface SliderListener {
            void imageTapped(int index);
            void lastImageTapped(int index);
        }

        private int currentPage;
        private int pagesCount;

        @Setter
        private SliderListener sliderListener;

        private boolean allowNext = true;

        private Array<Actor> images = new Array<>();
        private Array<Image> paginationIcons = new Array<>();

        private Table paginationTable = new Table();

        private Table imagesContainer = new Table();
        private Table paginationContainer = new Table();

        private Stack imagesStack = new Stack();

        public ImageSliderWidget() {
            imagesContainer.add(imagesStack).grow();

            paginationContainer.bottom();
            paginationContainer.add(paginationTable).grow();

            stack(imagesContainer, paginationContainer).grow();
        }

        public void setImages(Array<Actor> images) {
            // Pages are appended, so calling this again adds to the ones already present.
            for (Actor image : images) {
                addImage(image);
            }

            if(pagesCount > 0) {
                images.get(0).getColor().a = 1f;

                paginationIcons.get(0).getColor().a = 1f;

            }
        }

        public void setListeners(final TextSliderWidget textSlider) {
            imagesContainer.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // A tap advances the images and the text to the same index. On the last page
                    // nothing moves and lastImageTapped fires instead.
                    if (currentPage < pagesCount - 1) {
                        int nextPage = currentPage + 1;
                        selectPage(nextPage);
                        textSlider.showPage(nextPage);

                        if (sliderListener != null) {
                            // Receives the page that has just been shown, since selectPage already
                            // updated currentPage.
                            sliderListener.imageTapped(currentPage);
                        }

                    } else {
                        if (sliderListener != null) {
                            sliderListener.lastImageTapped(currentPage);
                        }
                    }

                }
            });
        }

        private void addImage(Actor image) {
            images.add(image);
            imagesStack.add(image);
            // Every page starts hidden with its dot at half alpha. setImages then shows the first
            // page and fills its dot.
            image.getColor().a = 0;

            Image pagIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CIRCLE_R_12));

            paginationTable.add(pagIcon).size(24).pad(10).padBottom(19).bottom().expandY();
            paginationIcons.add(pagIcon);

            pagIcon.getColor().a = 0.5f;


            pagesCount++;
        }

        private void selectPage(int n) {
            for (int i = 0; i < pagesCount; i++) {
                if (i == n) {
                    paginationIcons.get(i).getColor().a = 1;
                } else {
                    paginationIcons.get(i).getColor().a = 0.5f;
                }
            }
            // Read before currentPage is updated, because the outgoing image is the one that fades
            // out.
            Actor currentImage = images.get(currentPage);

            // allowNext is false only while the outgoing image fades out (0.2 s). next() does
            // nothing during that time.
            currentImage.addAction(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    allowNext = false;
                }
            }),Actions.fadeOut(0.2f, Interpolation.pow2), Actions.run(new Runnable() {
                @Override
                public void run() {
                    allowNext = true;
                }
            })));

            images.get(n).addAction(Actions.fadeIn(0.2f, Interpolation.pow2));

            currentPage = n;
        }

        public int next() {
            if(allowNext) {
                int nextPage = currentPage + 1;

                // next() wraps from the last page back to page 0.
                if(nextPage >= pagesCount) {
                    nextPage = 0;
                }

                selectPage(nextPage);
                return nextPage;
            }

            // Also returned while a fade is running, when no page change happened.
            return 0;
        }

        public static ImageSliderWidget MAKE() {
            return new ImageSliderWidget();
        }
    }

    public static class TextSliderWidget extends Table {

        @Data
        @EqualsAndHashCode
        public static class PageData {
            String titleTag;
            String descriptionTag;

            public PageData(String titleTag, String descriptionTag) {
                this.titleTag = titleTag;
                this.descriptionTag = descriptionTag;
            }

        }

        Array<Table> containers = new Array<>();
        private void addPage(PageData pageData) {
            Table container = new Table();
            Table labelsTable = new Table();

            InternationalLabel title = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");
            InternationalLabel description = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");

            // Text is looked up in the bundle by tag and passed as parameter 0 of the TEXT_VALUE
            // key.
            title.updateParamObject(Sandship.API().Internationalization().getBundle().get(pageData.getTitleTag()), 0);
            description.updateParamObject(Sandship.API().Internationalization().getBundle().get(pageData.getDescriptionTag()), 0);

            labelsTable.add(title).center().width(770).maxWidth(770).row();
            labelsTable.add().growY().row();
            labelsTable.add(description).width(1008).maxWidth(1008).center().row();

            description.setWrap(true);
            description.setAlignment(Align.center);

            title.setWrap(true);
            title.setAlignment(Align.center);

            container.add(labelsTable).center().width(1008).top().grow();

            containers.add(container);
        }



        public static TextSliderWidget MAKE() {
            return new TextSliderWidget();
        }

        public void setPages(Array<PageData> pages) {
            for (PageData page : pages) {
                addPage(page);
            }
        }

        public void showPage(int n) {
            // Only one page is a child at a time. n wraps by the page count, so with 3 pages n = 5
            // shows page 2. setPages must have added at least one page first, because % 0 throws
            // ArithmeticException.
            clearChildren();
            add(containers.get(n % containers.size)).expand().grow().padBottom(58).padTop(10);
        }
    }


    public static class ImageLoadingAnimationWidget extends Table {
        public ImageLoadingAnimationWidget() {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BROWN));

            // Each piece starts at a different alpha, so the four pieces pulse out of step. The
            // rotations turn the same icon to face four ways.
            Image image1 = new LoadingImage(270, 0f);
            Image image2 = new LoadingImage(180, 0.75f);
            Image image3 = new LoadingImage(90, 0.5f);
            Image image4 = new LoadingImage(0, 0.25f);

            Group stack = new Group();
            stack.setTransform(false);

            stack.setSize(155, 146);

            image3.setPosition(46, -9);
            image2.setPosition(55, 37);
            image1.setPosition(9, 46);

            // Order of adding is draw order, so image3 is drawn last and sits on top.
            stack.addActor(image1);
            stack.addActor(image2);
            stack.addActor(image4);
            stack.addActor(image3);

            this.add(stack);
        }

        private class LoadingImage extends Image {
            public LoadingImage(float rotate, float alpha) {
                this.alpha = alpha;

                this.setSize(100, 100);
                // The origin is set after the size so rotateBy turns the icon about its centre.
                this.setOrigin(Align.center);
                this.rotateBy(rotate);
                this.setDrawable(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_PUZZLE));

                layout();
            }


            private int speedDirection = 2;
            private float alpha;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Blinking comes from this field, multiplied into the parent alpha, not from the
                // actor's colour.
                super.draw(batch, alpha * parentAlpha);
            }

            @Override
            public void act(float delta) {
                super.act(delta);

                float alp = alpha;
                // Alpha moves 2 per second and bounces between 0 and 1. Any overshoot is mirrored
                // back. At 0.95 with delta 0.05 it becomes 1.05, is stored as 0.95, and the
                // direction flips to falling.
                alp += speedDirection * delta;

                if (alp > 1.0f) {
                    speedDirection *= -1;
                    alp = 1.0f - (alp - 1.0f);
                } else if (alp < 0) {
                    speedDirection *= -1;
                    alp = 0 - alp;
                }

                alpha = alp;
            }
        }

        public static ImageLoadingAnimationWidget MAKE() {
            return new ImageLoadingAnimationWidget();
        }
    }

    public static class VoteWidget extends TableWithPrefSize<VoteWidget> {

        public interface StateListener {
            void onLike();
            void onUnlike();
            void onDislike();
            void onUnDislike();
        }

        private StateListener stateListener;
        private final ButtonsLibrary.VoteButton upButton;
        private final ButtonsLibrary.VoteButton downButton;


        private VoteWidget(boolean light) {
            setPrefSize(70, 185);
            defaults().space(5);

            if (light) {
                upButton = ButtonsLibrary.VoteButton.UP_LIGHT();
            } else {
                upButton = ButtonsLibrary.VoteButton.UP_DARK();
            }

            upButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // An unchecked up button after the click means the like was withdrawn, so both
                    // buttons are cleared. Otherwise the up state is forced, which also unchecks
                    // the down button.
                    if(!upButton.isChecked()) {
                        resetState();

                        if(stateListener != null) {
                            stateListener.onUnlike();
                        }

                    } else {
                        upState();

                        if(stateListener != null) {
                            stateListener.onLike();
                        }

                    }

                    super.clicked(event, x, y);
                    // After any vote both buttons stay disabled for 2 seconds, which spaces out
                    // listener calls. The re-enable runs as an action, so it only fires while the
                    // widget is acting.
                    disableForPeriod();
                }
            });


            add(upButton).size(70, 90);
            row();
            if (light) {
                downButton = ButtonsLibrary.VoteButton.DOWN_LIGHT();
            } else {
                downButton = ButtonsLibrary.VoteButton.DOWN_DARK();
            }

            downButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Same rule for the down button: unchecked means the dislike was withdrawn.
                    if(!downButton.isChecked()) {
                        resetState();

                        if(stateListener != null) {
                            stateListener.onUnDislike();
                        }

                    } else {
                        downState();

                        if(stateListener != null) {
                            stateListener.onDislike();
                        }

                    }
                    super.clicked(event, x, y);
                    disableForPeriod();
                }
            });

            add(downButton).size(70, 90);
        }

        public boolean isChecked() {
            // Reports only the like state. A dislike still reads as false.
            return upButton.isChecked();
        }

        public void resetState() {
            upButton.setChecked(false);
            downButton.setChecked(false);
        }

        public void upState() {
            upButton.setChecked(true);
            downButton.setChecked(false);
        }

        public void downState() {
            upButton.setChecked(false);
            downButton.setChecked(true);
        }

        public void updateFrom(String id) {
            // A like takes precedence over a dislike for the same id.
            if (Sandship.API().Player().getPuzzleProvider().isPuzzleLiked(id)) {
                upState();
            } else if (Sandship.API().Player().getPuzzleProvider().isPuzzleDisliked(id)) {
                downState();
            } else {
                resetState();
            }
        }

        private void disableForPeriod() {
            upButton.setDisabled(true);
            upButton.addAction(Actions.sequence(Actions.delay(2),
                    Actions.run(() -> upButton.setDisabled(false))));

            downButton.setDisabled(true);
            downButton.addAction(Actions.sequence(Actions.delay(2),
                    Actions.run(() -> downButton.setDisabled(false))));
        }

        public void setStateListener(StateListener stateListener) {
            this.stateListener = stateListener;
        }

        public static VoteWidget LIGHT() {
            return new VoteWidget(true);
        }

        public static VoteWidget DARK() {
            return new VoteWidget(false);
        }

    }

    public static class TimeTipWidget extends TableWithPrefSize<TimeTipWidget> {

        private final Table labelTable;
        private InternationalLabel label;
        private final Image triangle;

        private TimeTipWidget(Palette.MainUIColour base, Palette.Opacity opacity) {
            // Content is aligned to the bottom, with the triangle under the bubble as its pointer.
            bottom();

            labelTable = new Table();
            add(labelTable);

            labelTable.pad(0, 6, 0, 12);

            labelTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, opacity, base));

            Image image1 = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_TIME, Palette.Opacity.OPACITY_40));
            image1.setScaling(Scaling.fit);
            labelTable.add(image1).size(56f);


            // The label formats its parameter with the shortened timer key. setMillis replaces
            // that parameter.
            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TIMER_LONG_SHORTENED, 0L);
            labelTable.add(label);

            row();

            triangle = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_BOTTOM, opacity, base));
            add(triangle).width(40).height(24);

            layout();
        }

        /**
         * Returns this so a colour factory call can be chained with it.
         */
        public TimeTipWidget setMillis(long timestamp) {
            label.updateParamObject(timestamp, 0);

            return this;
        }


        public static TimeTipWidget ORANGE() {
            return new TimeTipWidget(Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_60);
        }

        public static TimeTipWidget GREEN() {
            return new TimeTipWidget(Palette.MainUIColour.DARK_GREEN, Palette.Opacity.OPACITY_80);
        }

        public static TimeTipWidget RED() {
            return new TimeTipWidget(Palette.MainUIColour.RED, Palette.Opacity.OPACITY_80);
        }

    }

    public static class AmountSliderWidget extends TableWithPrefSize<AmountSliderWidget> {

        private AmountChangeListener amountChangeListener;

        public interface AmountChangeListener {
            void onAmountChange(int amount);
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        private AmountChangeListener changeListener;
        protected int max;
        private int min;

        private final Cell<Image> fillCell;
        private final Image slider;
        private final Table tip;
        private InternationalLabel label;
        private float percent;

        public AmountSliderWidget(int min, int max) {
            this.max = max;
            this.min = min;

            left();

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));

            setPrefHeightOnly(40);

            fillCell = add(new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.MainUIColour.DARK_BLUE))).grow().left();


            slider = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.SLIDER_BUTTON));
            // Knob and tip are added with addActor, not as cells, so the table layout leaves them
            // alone and they are placed by hand. This centres the knob on the 40-high bar.
            slider.setY(getPrefHeight() / 2f - slider.getPrefHeight() / 2f);
            addActor(slider);

            slider.addListener(new ClickListener() {

                float touchX = 0;

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    // x is in the knob's own coordinates, so subtracting the grab offset keeps the
                    // knob from jumping under the finger; the clamp keeps it on the track between
                    // 0 and width minus knob width.
                    float targetX = MathUtils.clamp(slider.getX() + x - touchX, 0, getWidth() - slider.getPrefWidth());
                    // Position becomes a fraction of the free track. With width 400 and a 60-wide
                    // knob the track is 340, so targetX 170 gives percent 0.5.
                    percent = targetX / (getWidth() - slider.getPrefWidth());
                    updateView();

                    notifyChange();
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Remembers where inside the knob the drag started, so later drags move by the
                    // finger's change only.
                    touchX = x;
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            // Created here, before updateView, because updateView needs both tip and label.
            tip = createTipWidget();
            // Places the tip 9 units above the top of the knob.
            tip.setY(slider.getY() + slider.getPrefHeight() +9);
            addActor(tip);

            updateView();
        }

        private void updateView() {
            tip.layout();
            invalidateHierarchy();


            // Knob, fill and tip are all placed from percent and the current width, so a resize or
            // range change only needs this method to run again.
            float targetX = (getWidth() - slider.getPrefWidth()) * percent;

            slider.setX(targetX);

            label.updateParamObject(getAmount(), 0);

            // Centres the tip bubble horizontally over the knob.
            tip.setX(slider.getX() + slider.getWidth() / 2f - tip.getWidth() / 2f);

            // The fill ends at the knob's centre, so it reaches under the knob rather than
            // stopping at its left edge.
            fillCell.width(slider.getX()+slider.getWidth() / 2f);
        }

        private Table createTipWidget() {
            Table container = new Table();
            container.bottom();

            Table labelTable = new Table();
            labelTable.pad(0,19,0,19);



            labelTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));

            // Assigns the label field as a side effect. The constructor must build the tip before
            // its first updateView, which writes to this label.
            labelTable.add(label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.SIMPLE_INTEGER, 0));
            Image triangle = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_BOTTOM,
                    Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));

            container.add(labelTable);
            container.row();
            container.add(triangle).width(40f).height(24);

            container.layout();

            return container;
        }

        public void setRange(int minAmount, int maxAmount) {
            // percent is kept, so the amount rescales to the new range. Halfway on 0..100 becomes
            // 50.
            this.min = minAmount;
            this.max = maxAmount;
            updateView();
            notifyChange();
        }

        public int getAmount() {
            // percent in [0,1] maps linearly onto min..max and is truncated. With min 1, max 400
            // and percent 0.5 this is 1 + 199.5, shown as 200.
            return (int) (min + (max - min) * percent) ;
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            updateView();
        }

        public void setAmount(int amount) {
            if (amount < min || amount > max) {
                throw new GdxRuntimeException("Amount is outside of max and min range : value= "+amount+" min-max="+min+" "+max);
            }

            // Inverse of getAmount. Amounts outside min..max are rejected above, so percent stays
            // within 0..1.
            this.percent = (amount * 1f - min) / (max - min);
            updateView();
            notifyChange();

        }

        private void notifyChange() {
            if(changeListener != null) {
                changeListener.onAmountChange(getAmount());
            }
        }

        public void setAmountChangeListener(AmountChangeListener changeListener) {
            this.changeListener = changeListener;
        }

        public static AmountSliderWidget MAKE(int min, int max) {
            return new AmountSliderWidget(min, max);
        }

        public static AmountSliderWidget TEST() {
           AmountSliderWidget amountSliderWidget = new AmountSliderWidget(1, 400).setPrefWidthOnly(400);

           amountSliderWidget.setAmount(360);

           return amountSliderWidget;
        }

    }
}
