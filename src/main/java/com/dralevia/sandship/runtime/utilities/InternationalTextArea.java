/*
 * A read-only scene2d text area whose text comes from a translation registration, loaded by class
 * name at construction. The constructor registers the area and shows the string formatted from its
 * tag and up to ten variables. Later text arrives through injectTranslatedString, or through
 * updateParamObject when one variable changes. An optional ellipsis is supported by reading
 * TextArea's private line-break offsets through reflection. calculateOffsets builds a shortened
 * last visible line, and drawText draws it in place of that line.
 */
package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.internationalization.I18NTag;
import com.dralevia.sandship.runtime.internationalization.Translatable;
import com.dralevia.sandship.runtime.internationalization.TranslateRegistration;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

import java.lang.reflect.Field;

public class InternationalTextArea extends TextArea implements Translatable {

	private BaseLabel.FontStyle fontStyle;
	private String tagString;
	/**
	 * Holds up to ten format arguments. The constructor copies params into it, so passing more
	 * than ten makes System.arraycopy throw an IndexOutOfBoundsException.
	 */
	private Object[] variables = new Object[10];
	private boolean injected = false;
	private boolean shouldInject;
	private TranslateRegistration translateRegistration;

	private String ellipsis;

	/**
	 * Rebuilt by calculateOffsets while an ellipsis applies, then drawn by drawText in place of
	 * the last visible line.
	 */
	private StringBuilder lastLineToDraw = new StringBuilder();


	public InternationalTextArea (BaseLabel.FontStyle fontStyle, Palette.MainUIColour colour, I18NTag tag, Object... params) {
		// The style has no cursor, selection or background drawable, and its font comes from the
		// runtime UI resources for the given style.
		super("", new TextFieldStyle(SandshipRuntime.UIResources.getFont(fontStyle), colour.getColourValue(), null, null, null));
		this.fontStyle = fontStyle;

		this.tagString = tag.getTagString();
		System.arraycopy(params, 0, variables, 0, params.length);

		shouldInject = true;

		registerForInjection();


	}

	public BaseLabel.FontStyle getFontStyle () {
		return fontStyle;
	}

	/**
	 * Pairs of start and end offsets into displayText, one pair per line. It is read in initialize
	 * and stays null if the reflective read fails.
	 */
	private IntArray linesBreak;

	/**
	 * Runs TextArea's setup, then reads its private line-break array. injectTranslatedString calls
	 * this again before it sets new text.
	 */
	protected void initialize() {
		super.initialize();
		// TextArea keeps its line break offsets private, so grab them by reflection
		try {
			Field linesBreakField = TextArea.class.getDeclaredField("linesBreak");
			linesBreakField.setAccessible(true);
			linesBreak = (IntArray) linesBreakField.get(this);
		} catch (Exception e) {
		}
	}


	@Override
	protected InputListener createInputListener() {
		// The listener ignores touch-down, returning false so the touch is not handled here, and
		// never moves the cursor.
		return new TextAreaListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return false;
			}

			protected void setCursorPosition (float x, float y) {

			}
		};
	}

	@Override
	public float getPrefHeight () {
		// Sized for every line, not just the visible ones: 3 lines at line height 20 give 60.
		return getLines() * getStyle().font.getLineHeight();
	}


	/**
	 * Creates the registration implementation by class name, registers this area with it and shows
	 * the string it returns. A missing implementation ends in a GdxRuntimeException.
	 */
	private void registerForInjection () {
		try {
			Class<?> clazz = ClassReflection.forName("com.dralevia.sandship.runtime.internationalization.TranslateRegistrationImpl");
			translateRegistration = (TranslateRegistration) ClassReflection.newInstance(clazz);
		} catch (ReflectionException e) {
			e.printStackTrace();
			throw new GdxRuntimeException("No implementation found. Die");
		}
		translateRegistration.register(this);
		String translatedString = translateRegistration.onLoad(this);
		setText(translatedString);
	}

	@Override
	public void injectTranslatedString (String translatedString) {
		initialize();

		setText(translatedString);

		injected = true;
	}


	protected void calculateOffsets() {
		super.calculateOffsets();

		if(ellipsis != null) {
			if(getLinesShowing() < getLines()) {
				lastLineToDraw.setLength(0);
				if(getLinesShowing() == 0) {
					// With zero visible lines, sizeChanged recomputes how many lines fit the
					// current height. If still none fit, nothing is built.
					sizeChanged();
					if(getLinesShowing() == 0) return;
				}

				// linesBreak stores two entries per line, so visible line n starts at index
				// (n-1)*2 and ends at the entry after it.
				int lastLineStart = linesBreak.get((getLinesShowing()-1)*2);
				int lastLineEnd = linesBreak.get((getLinesShowing()-1)*2+1);

				// Back off the length of the ellipsis, then back to the previous space so no
				// word is cut: end 40 with a space at 35 keeps indices up to 34.
				int charactersThatCanFit = lastLineEnd-ellipsis.length();

				while (charactersThatCanFit>=0) {
					char partAtEndOfLine = displayText.charAt(charactersThatCanFit);
					if(partAtEndOfLine==' ') {
						break;
					} else {
						charactersThatCanFit--;
					}
				}

				// Characters from the line start up to the space are kept. If no space was found
				// the index is -1, so only the ellipsis is drawn.
				for (int i = lastLineStart;i<charactersThatCanFit;i++) {
					lastLineToDraw.append(displayText.charAt(i));
				}
				lastLineToDraw.append(ellipsis);
			}
		}
	}


	/**
	 * Sets a custom ellipsis string, where null turns truncation off. The change applies at the
	 * next calculateOffsets.
	 */
	public void setEllipsis(String ellipsis) {
		this.ellipsis = ellipsis;
	}

	/**
	 * Turning on keeps any existing ellipsis string and otherwise uses three dots; turning off
	 * clears it.
	 */
	public void setEllipsis(boolean active) {
		if(active) {
			if(ellipsis != null) return;

			ellipsis = "...";
		} else {
			ellipsis = null;
		}
	}

	protected void drawText(Batch batch, BitmapFont font, float x, float y) {
		float textOffset = 0.0F;
		// Walks the pairs of the visible lines, also stopping at the end of linesBreak, and moves
		// down one line height per line.
		for(int i = getFirstLineShowing() * 2; i < (getFirstLineShowing() + getLinesShowing()) * 2 && i < linesBreak.size; i += 2) {

			// Matches pair index (getLinesShowing()-1)*2, the same line that calculateOffsets
			// shortened.
			if(ellipsis != null && getLinesShowing() < getLines() && i == (getLinesShowing()-1)*2) {
				// Alignment 8 is libGDX Align.left, and wrapping is off.
				font.draw(batch, lastLineToDraw, x, y + textOffset, 0, lastLineToDraw.length(), 0.0F, 8, false);
			} else {
				font.draw(batch, this.displayText, x, y + textOffset, this.linesBreak.get(i), this.linesBreak.get(i + 1), 0.0F, 8, false);
			}
			textOffset -= font.getLineHeight();
		}
	}


	@Override
	public String getTagString () {
		return tagString;
	}

	@Override
	public Object[] getObjects () {
		// Returns the live array, so the registration formats from the current values, including
		// null slots that were never set.
		return variables;
	}

	@Override
	public boolean shouldInject () {
		return shouldInject;
	}

	@Override
	public boolean isInjected () {
		return injected;
	}

	@Override
	public void reset () {
		// Marks the area for re-injection and passes the reset on to any Translatable variables,
		// so nested translated arguments refresh too.
		injected = false;
		shouldInject = true;

		for(int i = 0; i < variables.length; i++) {
			if(variables[i] != null && variables[i] instanceof Translatable) {
				((Translatable) variables[i]).reset();
			}
		}
	}

	@Override
	public void reInjectBitmapFont () {
		// Swaps in the current font for this style, then reapplies the style so TextArea picks up
		// the new font.
		getStyle().font = SandshipRuntime.UIResources.getFont(getFontStyle());
		setStyle(getStyle());
	}


	/**
	 * This method will update the text using new param object.
	 *
	 * @param paramObject object to use for String formatting
	 * @param index       index of the paramObject
	 */
	public void updateParamObject (Object paramObject, int index) {
		// Indices run from 0 to 9. Larger indices throw here, and negative ones fail with an array
		// index exception.
		if(index>=variables.length) {
			throw new GdxRuntimeException("Index: " + index + " is larger than constructed variable count: " + variables.length +
				"\nMake sure the constructor is using the total amount of variables that will be used by the bundle text");
		}

		variables[index] = paramObject;

		// While shouldInject is set, the text is reformatted at once through the registration.
		if(shouldInject) {
			String newString = translateRegistration.onLoad(this);
			setText(newString);
		}
	}


}
