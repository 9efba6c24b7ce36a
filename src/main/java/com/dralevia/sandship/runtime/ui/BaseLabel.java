/*
 * A scene2d Label whose font is looked up from a FontStyle and whose colour lives in its own
 * LabelStyle Color, changed through the FontColor or palette setters. Text enters through
 * setText(CharSequence), which skips input equal to the cached text, and then goes through the
 * protected setText(String), which applies the current Case and caches what is shown. toUpperCase,
 * toLowerCase and setCase change the case mode and set the text again. The sizing helpers measure
 * the current text with one reused GlyphLayout to scale the font, test for overflow or centre the
 * label.
 */
package com.dralevia.sandship.runtime.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StringBuilder;
import com.dralevia.sandship.runtime.SandshipRuntime;

public class BaseLabel extends Label {
    /**
     * Set to true by setFontScaleForWidth and updateCenteredPositionForWidth respectively; nothing
     * in this class resets them.
     */
    protected boolean recalculatedWidth;
    protected boolean recalculatedPosition;
    protected float dedicatedWidth;
    protected Case textCase = Case.NORMAL;
    private FontStyle fontStyle;
    /**
     * Holds the text as last shown, after case conversion, and is reused across updates.
     */
    private StringBuilder cachedText;
    private GlyphLayout glyphLayout = new GlyphLayout();

    /**
     * Each label gets its own new Color in its style, so setFontColor, which edits that Color in
     * place, recolours only this label. The text is set again once cachedText exists, so a
     * non-empty initial text is cased and cached; an empty one matches the empty cache and is
     * skipped.
     */
    protected BaseLabel(CharSequence charSequence, FontStyle fontStyle, FontColor fontColor) {
        super(charSequence, new LabelStyle(SandshipRuntime.UIResources.getFont(fontStyle), new Color()));
        this.fontStyle = fontStyle;
        cachedText = new StringBuilder();
        setText(charSequence);
        setFontColor(fontColor);
    }

    protected BaseLabel(CharSequence charSequence, FontStyle fontStyle, Palette.MainUIColour mainUIColour) {
        super(charSequence, new LabelStyle(SandshipRuntime.UIResources.getFont(fontStyle), new Color()));
        this.fontStyle = fontStyle;
        cachedText = new StringBuilder();
        setText(charSequence);
        setFontColor(mainUIColour);
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    /**
     * Always throws, so colour changes go through setFontColor.
     */
    @Deprecated
    public void setColor(Color color) {
        throw new GdxRuntimeException("Dont use me! Use setFontColor");
    }

    /**
     * Copies the enum's colour into the existing style Color rather than replacing the object.
     */
    public BaseLabel setFontColor(FontColor fontColor) {
        getStyle().fontColor.set(fontColor.color);
        return this;
    }

    public BaseLabel setFontColor(Palette.MainUIColour mainUIColour) {
        getStyle().fontColor.set(mainUIColour.colourValue);
        return this;
    }

    @Deprecated
    public void setText(CharSequence newText) {
        // Skips the update when the characters equal the last text set, avoiding a needless
        // relayout.
        if (compareWithCached(newText)) return;

        // Null becomes an empty string. The check above compares the raw input while the cache
        // holds cased text, so under UPPERCASE, setting "abc" twice differs from the cached "ABC"
        // both times; only input already in upper case counts as unchanged.
        setText(newText == null ? "" : newText.toString());
    }

    @Deprecated
    public boolean setText(int intValue) {
        throw new GdxRuntimeException("Not supported");
    }

    private void cacheText(CharSequence charSequence) {
        cachedText.setLength(0);
        for (int i = 0; i < charSequence.length(); i++) {
            cachedText.append(charSequence.charAt(i));
        }
    }

    private boolean compareWithCached(CharSequence charSequence) {
        // A null on either side counts as length 0, and lengths are compared before any
        // characters.
        int thisLength = cachedText == null ? 0 : cachedText.length;
        int targetLength = charSequence == null ? 0 : charSequence.length();

        if (thisLength != targetLength) return false;

        for (int i = 0; i < cachedText.length; i++) {
            if (cachedText.charAt(i) != charSequence.charAt(i)) return false;
        }

        return true;
    }

    public void toUpperCase() {
        this.textCase = Case.UPPERCASE;
        // The argument is a String, so this calls the protected setText(String), which skips
        // the cache check.
        setText(getText().toString().toUpperCase());
    }

    public void toLowerCase() {
        // Sets textCase first, so the String overload keeps this text lowercase.
        this.textCase = Case.LOWERCASE;
        setText(getText().toString().toLowerCase());
    }

    /**
     * Wherever this protected method is visible, it is picked over setText(CharSequence) for
     * String arguments. It applies textCase and caches the text shown.
     */
    @Deprecated
    protected void setText(String newText) {
        switch (this.textCase) {
            case NORMAL:
                super.setText(newText);
                break;
            case UPPERCASE:
                super.setText(newText.toUpperCase());
                break;
            case LOWERCASE:
                super.setText(newText.toLowerCase());
                break;

        }
        // Caches getText(), the converted text, so the next comparison is made against what is
        // displayed.
        cacheText(getText());
    }

    /**
     * Only UPPERCASE and LOWERCASE set the text again; NORMAL just changes the mode. So "Hello"
     * uppercased to "HELLO" stays "HELLO" after setCase(NORMAL), since the earlier text is not
     * kept.
     */
    public void setCase(Case newCase) {
        this.textCase = newCase;
        switch (this.textCase) {
            case UPPERCASE:
                toUpperCase();
                break;
            case LOWERCASE:
                toLowerCase();
                break;
        }
    }

    /**
     * Text with a space can break there, so wrapping is turned on; a single word is instead
     * truncated with "." as the ellipsis.
     */
    public void wrapIfPossible() {
        if (getText().toString().contains(" ")) {
            setWrap(true);
        } else {
            setEllipsis(".");
        }
    }

    public void setFontScaleForWidth(float dedicatedWidth) {
        this.dedicatedWidth = dedicatedWidth;
        glyphLayout.setText(getStyle().font, getText());
        // The scale is the dedicated width over the measured text width, clamped to 0.5..1. Text
        // 300 wide gets 0.8 in 240, 0.5 in 100 (not 0.33) and stays at 1 in 400, so the font never
        // grows. Empty text measures 0, which makes the ratio infinite for a positive width, and
        // it clamps to 1.
        setFontScale(MathUtils.clamp(dedicatedWidth / glyphLayout.width, 0.5f, 1f));
        this.recalculatedWidth = true;
    }

    public boolean needWrap(float width, float padding) {
        glyphLayout.setText(getStyle().font, getText());
        // Padding is a tolerance added to the width: with width 200 and padding 10, only text
        // wider than 210 needs wrapping.
        return glyphLayout.width > width + padding;
    }

    public void updateCenteredPositionForWidth(float dedicatedWidth) {
        this.dedicatedWidth = dedicatedWidth;
        glyphLayout.setText(getStyle().font, getText());
        // Centres the measured text in the given width, in the parent's coordinates: a width of
        // 400 and text 120 wide give x = 140, and text wider than the width gives a negative x.
        setX(dedicatedWidth / 2f - glyphLayout.width / 2f);

        this.recalculatedPosition = true;
    }

    public enum Case {
        NORMAL, UPPERCASE, LOWERCASE
    }

    /**
     * Each colour pairs a Color with its colour-markup tag string; Color.valueOf accepts the hex
     * with or without a leading #, and a six-digit value is fully opaque.
     */
    public enum FontColor {
        BLACK(Color.valueOf("#000000ff"), "[#000000ff]"),
        BITTERSWEET(Color.valueOf("#ff725f"), "[#ff725f]"),
        WHITE(Color.valueOf("#ffffff"), "[#ffffff]"),
        ORANGE(Color.valueOf("#ffbf4d"), "[#ffbf4d]"),
        GREEN(Color.valueOf("#acff4e"), "[#acff4e]"),
        RED(Color.valueOf("#f47851"), "[#f47851]"),
        FLAME(Color.valueOf("#ff5513"), "[#ff5513]"),
        ELECTRIC_BLUE(Color.valueOf("#10d3e8"), "[#10d3e8]"),
        MAUVE(Color.valueOf("#e4c4ff"), "[#e4c4ff]"),
        SUNGLOW(Color.valueOf("#ffaf2b"), "[#ffaf2b]"),
        YELLOWISHORANGE(Color.valueOf("ffbf4d"), "[#ffbf4d]"),
        LIGHT_BLUE(Color.valueOf("81c4e3"), "[#81c4e3]"),
        CLEAR(Color.valueOf("00000000"), "[#00000000]");

        private final Color color;
        private final String hex;

        public Color getColor() {
            return color;
        }

        public String getHex() {
            return hex;
        }

        FontColor(Color color, String hex) {
            this.color = color;
            this.hex = hex;
        }
    }

    /**
     * Arguments are font file string, size, border flag, bold flag, border width, shadow flag and
     * shadow height. No style here enables a border, and only the bold styles of size 34 and up
     * enable a shadow, with a height of 2 or 3.
     */
    public enum FontStyle {
        NEW_SIZE_24("new_size_24.ttf", 24, false, false, 0, false, 0),
        NEW_SIZE_30("new_size_30.ttf", 30, false, false, 0, false, 0),
        NEW_SIZE_34("new_size_34.ttf", 34, false, false, 0, false, 0),


        NEW_SIZE_24_BOLD("new_size_24_bold.ttf", 24, false, true, 0, false, 0),
        NEW_SIZE_30_BOLD("new_size_30_bold.ttf", 30, false, true, 0, false, 0),
        NEW_SIZE_34_BOLD("new_size_34_bold.ttf", 34, false, true, 0, true, 2),
        NEW_SIZE_44_BOLD("new_size_44_bold.ttf", 44, false, true, 0, true, 3),
        NEW_SIZE_60_BOLD("new_size_60_bold.ttf", 60, false, true, 0, true, 3),
        NEW_SIZE_80_BOLD("new_size_80_bold.ttf", 80, false, true, 0, true, 3);

        private final String skinString;
        private final int size;
        private final boolean border;
        private final boolean bold;
        private final int borderWidth;
        private final boolean shadow;
        private final int shadowHeight;

        public String getSkinString() {
            return skinString;
        }

        public int getSize() {
            return size;
        }

        public boolean isBorder() {
            return border;
        }

        public boolean isBold() {
            return bold;
        }

        public int getBorderWidth() {
            return borderWidth;
        }

        public boolean isShadow() {
            return shadow;
        }

        public int getShadowHeight() {
            return shadowHeight;
        }

        FontStyle(String skinString, int size, boolean border, boolean bold, int borderWidth, boolean shadow, int shadowHeight) {
            this.skinString = skinString;
            this.size = size;
            this.border = border;
            this.bold = bold;
            this.borderWidth = borderWidth;
            this.shadow = shadow;
            this.shadowHeight = shadowHeight;
        }
    }
}
