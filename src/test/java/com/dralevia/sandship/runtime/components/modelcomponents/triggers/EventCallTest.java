/*
 * Checks how EventCall hands its params to the event method it invokes by reflection.
 * EchoEvent.echo returns its argument unchanged, so the result of call shows what EventCall
 * passed: the StringParam object itself when isPassRaw is true, or the param's string when it is
 * false. Both calls run against one TriggerContext holding an EchoEvent.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;
import com.dralevia.sandship.runtime.events.Event;

import org.junit.Test;

public class EventCallTest {
    public static class EchoEvent extends Event {
        /**
         * echo takes Object so that both a param object and a plain string fit, and returning it
         * makes the passed value visible to the assertions.
         */
        public Object echo(Object argument) {
            return argument;
        }
    }

    /** A param marked Pass Raw reaches the event's method as the param itself; the others as their value. */
    @Test
    public void aRawParamIsPassedAsItself() throws Exception {
        // An anonymous subclass turns isPassRaw on; that is its only difference from plain.
        StringParam raw = new StringParam() {
            @Override
            public boolean isPassRaw() {
                return true;
            }
        };
        raw.setParam("raw");
        StringParam plain = new StringParam();
        plain.setParam("plain");
        TriggerContext context = new TriggerContext();
        context.setEvent(new EchoEvent());

        // assertSame, not assertEquals, so the very param instance must arrive.
        assertSame(raw, new EventCall(ClassReflection.getMethod(EchoEvent.class, "echo", Object.class), Array.<BaseParam>with(raw)).call(context));
        assertEquals("plain", new EventCall(ClassReflection.getMethod(EchoEvent.class, "echo", Object.class), Array.<BaseParam>with(plain)).call(context));
    }
}
