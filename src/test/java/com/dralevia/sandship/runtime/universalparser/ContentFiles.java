package com.dralevia.sandship.runtime.universalparser;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.InjectionDatabase;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the component library the game loads from its assets: parses the plain data in
 * src/main/assets/content/*.xml, one file after another in name order, with the game's own
 * ComponentsXMLFileParser, saves each component it creates under components/ at its ComponentID
 * path, as the debug "content" command does, then the DynamicLibrary.data that lists them and the
 * components.version.properties. The IDs a file creates are added to the library before the next
 * file is parsed, so a file may name the components of the files before it. The texts the content
 * gives (display names, descriptions) become the parser's GENERATED_ keys, written at the end of
 * internationalization/Bundle.properties in place of the ones written before.
 * Run from the project directory: mvn -q exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.dralevia.sandship.runtime.universalparser.ContentFiles
 */
public class ContentFiles {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        FileHandle content = new FileHandle(new File("src/main/assets/content"));
        FileHandle components = new FileHandle(new File("src/main/assets/components"));

        DynamicComponentIDLibrary library = DynamicComponentIDLibrary.empty();
        ComponentLibrary componentLibrary = new ComponentLibrary();
        componentLibrary.beginLoadFromDynamicComponentIDLibrary(library);

        FileHandle[] files = content.list(".xml");
        Arrays.sort(files, (a, b) -> a.name().compareTo(b.name()));

        FileHandle bundle = new FileHandle(new File("src/main/assets/internationalization/Bundle.properties"));
        StringBuilder bundleLines = new StringBuilder();
        for (String line : bundle.readString("UTF-8").split("\n")) {
            if (!line.startsWith("GENERATED_")) {
                bundleLines.append(line).append('\n');
            }
        }
        I18NTagRepository.getInstance().initMainBundle(bundleLines.toString(), bundle.name());
        // An editor's run: texts stay their tags, with no game to translate them.
        ViewComponent.isEditor = true;

        components.deleteDirectory();
        for (FileHandle xml : files) {
            ComponentsXMLFileParser parser = new ComponentsXMLFileParser(null, componentLibrary);
            parser.parseXmlFileAsString(xml.readString("UTF-8"));
            for (Component component : parser.getParsingResult().getCreatedComponents()) {
                component.save(components.child(component.getComponentID().getPath()));
                library.addNewComponent(component);
            }
        }
        Persist.instance().getPersistor().save(components.child(ComponentLibrary.DYNAMIC_LIBRARY_FILE_NAME), library);
        for (Map.Entry<String, String> text : new TreeMap<>(I18NTagRepository.getInstance().getEnglishKeysToOverwrite()).entrySet()) {
            bundleLines.append(text.getKey()).append('=').append(text.getValue()).append('\n');
        }
        bundle.writeString(bundleLines.toString(), false, "UTF-8");

        InjectionDatabase injectionDatabase = new InjectionDatabase();
        ComponentsXMLFileParser scanner = new ComponentsXMLFileParser(null, componentLibrary);
        for (Class<?> clazz : scanner.getElementRegistry().getSubClassesOfClass(Component.class)) {
            for (Field field : ReflectionUtilities.getFieldsUpTo(clazz, null)) {
                if (field.getType() == InjectedComponent.class) {
                    injectionDatabase.add((Class<Component>) clazz, field);
                }
            }
        }
        injectionDatabase.save(new FileHandle(new File("src/main/assets/inj.injectionDatabase")));

        FileHandle blueprints = new FileHandle(new File("src/main/assets/blueprints"));
        blueprints.deleteDirectory();
        for (FileHandle xml : content.child("blueprints").list(".xml")) {
            XmlReader.Element root = new XmlReader().parse(xml.readString("UTF-8"));
            UserGameDataPacket.BlueprintData blueprint = new UserGameDataPacket.BlueprintData();
            for (int i = 0; i < root.getChildCount(); i++) {
                scanner.parseDataIntoObject(blueprint, root.getChild(i));
            }
            Persist.instance().getPersistor().save(blueprints.child(xml.nameWithoutExtension() + ".blueprint"), blueprint);
        }

        components.child(ComponentLibrary.VERSION_FILE_NAME).writeString(ComponentLibrary.VERSION_KEY + "=" + SANDSHIP_BUILD.getVersion() + "\n", false);
    }
}
