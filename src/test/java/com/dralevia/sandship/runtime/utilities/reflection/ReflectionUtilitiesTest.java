/*
 * Checks that ReflectionUtilities reaches private fields, private methods and static fields
 * declared on a superclass, all by name, and that an unknown field name throws.
 */
package com.dralevia.sandship.runtime.utilities.reflection;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.GdxRuntimeException;
import org.junit.Test;

public class ReflectionUtilitiesTest {
    /**
     * Both fields are private to Base, so they can only be reached from a Child if the lookup
     * walks up to superclasses.
     */
    private static class Base {
        private int level = 1;
        private static String NAME = "base";
    }

    private static class Child extends Base {
        private String target;

        /**
         * The parameter is a CharSequence, so calling it with a String shows that callMethod
         * matches assignable argument types, not only exact ones.
         */
        private void setTarget(CharSequence target) {
            this.target = target.toString();
        }
    }

    @Test
    public void reachesPrivateAndInheritedMembersByName() {
        Child child = new Child();
        ReflectionUtilities.setFieldValue(child, "level", 5);
        assertEquals(Integer.valueOf(5), ReflectionUtilities.getFieldValue(child, "level", Integer.class));
        assertEquals("base", ReflectionUtilities.getStaticFieldValue(Child.class, "NAME", String.class));
        ReflectionUtilities.callMethod(child, "setTarget", "ship");
        assertEquals("ship", child.target);
    }

    @Test(expected = GdxRuntimeException.class)
    public void anUnknownFieldThrows() {
        // The misspelled name matches no field on Child or Base.
        ReflectionUtilities.setFieldValue(new Child(), "levle", 5);
    }
}
