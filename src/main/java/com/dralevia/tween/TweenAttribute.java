/*
 * Describes one editable tween attribute: its display name, an optional filter for its text field,
 * and a listener that writes edited text back into a timeline object's tween data. The setters
 * return this so calls can be chained, and create attaches the default listener.
 */
package com.dralevia.tween;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.dralevia.tween.timeline.AbsoluteTimeline;
import lombok.Data;

@Data
public class TweenAttribute {

    public interface WidgetChangeListener {
        void onTextChange(AbsoluteTimeline.TimelineObject obj, TextField target, int key);
    }

    private String displayName;
    private TextField.TextFieldFilter filter;
    private WidgetChangeListener widgetChangeListener;

    TweenAttribute(String name) {
        this.displayName = name;
    }

    public TweenAttribute textFilter(TextField.TextFieldFilter filter) {
        this.filter = filter;
        return this;
    }

    public TweenAttribute onTextChange(WidgetChangeListener listener) {
        this.widgetChangeListener = listener;
        return this;
    }

    protected TweenAttribute defaultWidgetChangeListener() {
        onTextChange(new WidgetChangeListener() {
            @Override
            public void onTextChange(AbsoluteTimeline.TimelineObject obj, TextField target, int key) {
                // The text is parsed as a float and stored at index key of the tween's target
                // value array; Float.parseFloat throws NumberFormatException on an empty or
                // non-numeric field.
                float value = Float.parseFloat(target.getText());
                obj.getTween().getTargetData().getValue()[key] = value;
            }
        });

        return this;
    }

    public static TweenAttribute create(String displayName) {
        return new TweenAttribute(displayName).defaultWidgetChangeListener();
    }

}
