package com.dralevia.sandship.runtime.universalparser;

import com.badlogic.gdx.files.FileHandle;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.persistence.Persist;

import java.io.File;

/**
 * Writes the component library the game loads from its assets: parses the plain data in
 * src/main/assets/content/*.xml with the game's own ComponentsXMLFileParser, saves each component
 * it creates under components/ at its ComponentID path, as the debug "content tofiles" command
 * does, then the DynamicLibrary.data that lists them and the components.version.properties.
 * Run from the project directory: mvn -q exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.dralevia.sandship.runtime.universalparser.ContentFiles
 */
public class ContentFiles {

    public static void main(String[] args) {
        FileHandle content = new FileHandle(new File("src/main/assets/content"));
        FileHandle components = new FileHandle(new File("src/main/assets/components"));

        DynamicComponentIDLibrary library = DynamicComponentIDLibrary.empty();
        ComponentLibrary componentLibrary = new ComponentLibrary();
        componentLibrary.beginLoadFromDynamicComponentIDLibrary(library);

        ComponentsXMLFileParser parser = new ComponentsXMLFileParser(null, componentLibrary);
        for (FileHandle xml : content.list(".xml")) {
            parser.parseXmlFileAsString(xml.readString("UTF-8"));
        }

        components.deleteDirectory();
        for (Component component : parser.getParsingResult().getCreatedComponents()) {
            component.save(components.child(component.getComponentID().getPath()));
            library.addNewComponent(component);
        }
        Persist.instance().getPersistor().save(components.child(ComponentLibrary.DYNAMIC_LIBRARY_FILE_NAME), library);
        components.child(ComponentLibrary.VERSION_FILE_NAME).writeString(ComponentLibrary.VERSION_KEY + "=" + SANDSHIP_BUILD.getVersion() + "\n", false);
    }
}
