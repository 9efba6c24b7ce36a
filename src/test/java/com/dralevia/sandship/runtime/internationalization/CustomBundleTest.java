/*
 * Checks CustomBundle against the shipped bundle under src/main/assets/internationalization and
 * against a small bundle written to a temporary folder. With the shipped bundle it formats a key,
 * looks up the tag string of every I18NKeys value and expects MissingResourceException for an
 * unknown key. The temporary bundle shows a locale reading its own properties file first and
 * falling back to the base file for keys it lacks.
 */
package com.dralevia.sandship.runtime.internationalization;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.files.FileHandle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;

public class CustomBundleTest {
    /**
     * The base name has no .properties suffix; the files read are Bundle.properties and its locale
     * variants beside it.
     */
    private static final FileHandle BUNDLE = new FileHandle("src/main/assets/internationalization/Bundle");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void formatsAKeyOfTheShippedBundle() {
        CustomBundle bundle = CustomBundle.createBundle(BUNDLE, Locale.US);
        // LEVEL's text takes one argument; formatting 7 gives Level 7.
        assertEquals("Level 7", bundle.format(I18NKeys.LEVEL.getTagString(), new Object[] {7}));
    }

    @Test
    public void theShippedBundleHasATextForEveryKey() {
        CustomBundle bundle = CustomBundle.createBundle(BUNDLE, Locale.US);
        for (I18NKeys key : I18NKeys.values()) {
            // get throws for a missing key, so the loop fails on the first key without a text.
            bundle.get(key.getTagString());
        }
    }

    @Test
    public void aLanguageTakesItsOwnTextsAndFallsBackToTheDefaultForTheRest() throws Exception {
        FileHandle base = new FileHandle(new File(folder.getRoot(), "Bundle"));
        // base itself is never written; sibling gives the two properties files in the same folder.
        base.sibling("Bundle.properties").writeString("TITLE=Title\nOK=OK\n", false, "UTF-8");
        base.sibling("Bundle_de.properties").writeString("TITLE=Titel\n", false, "UTF-8");

        CustomBundle german = CustomBundle.createBundle(base, Locale.GERMANY);
        assertEquals("Titel", german.get("TITLE"));
        assertEquals("OK", german.get("OK"));
        // There is no Bundle_fr file, so France gets the base text Title.
        assertEquals("Title", CustomBundle.createBundle(base, Locale.FRANCE).get("TITLE"));
    }

    @Test(expected = MissingResourceException.class)
    public void anUnknownKeyThrows() {
        CustomBundle.createBundle(BUNDLE, Locale.US).get("NO_SUCH_KEY");
    }
}
