package com.dralevia.sandship.runtime.universalparser;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.componentParsers.QuestDataXMLParser;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.InjectionDatabase;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the component library the game loads from its assets: parses the plain data in
 * src/main/assets/content/*.xml, one file after another in name order, with the game's own
 * ComponentsXMLFileParser, saves each component it creates under components/ at its ComponentID
 * path, as the debug "content" command does, then the DynamicLibrary.data that lists them and the
 * components.version.properties. The IDs a file creates are added to the library before the next
 * file is parsed, so a file may name the components of the files before it. A file whose root is
 * <quests> goes through the game's QuestDataXMLParser instead, which makes each quest's sub-quests
 * and triggers. The texts the parsers give components become GENERATED_ keys of the main bundle,
 * written after its developer keys in key order.
 * Run from the project directory: mvn -q exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.dralevia.sandship.runtime.universalparser.ContentFiles
 */
public class ContentFiles {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        // Made as the editor makes it: a text read from the XML stays its bundle tag.
        ViewComponent.isEditor = true;
        FileHandle content = new FileHandle(new File("src/main/assets/content"));
        FileHandle components = new FileHandle(new File("src/main/assets/components"));

        DynamicComponentIDLibrary library = DynamicComponentIDLibrary.empty();
        ComponentLibrary componentLibrary = new ComponentLibrary();
        componentLibrary.beginLoadFromDynamicComponentIDLibrary(library);

        FileHandle[] files = content.list(".xml");
        Arrays.sort(files, (a, b) -> a.name().compareTo(b.name()));

        FileHandle bundle = new FileHandle(new File("src/main/assets/internationalization/Bundle.properties"));
        StringBuilder developerKeys = new StringBuilder();
        for (String line : bundle.readString("UTF-8").split("\n")) {
            if (!line.startsWith("GENERATED_")) {
                developerKeys.append(line).append('\n');
            }
        }
        I18NTagRepository.getInstance().initMainBundle(developerKeys.toString(), bundle.name());

        Map<ComponentID, Component> made = new HashMap<>();
        components.deleteDirectory();
        for (FileHandle xml : files) {
            String text = xml.readString("UTF-8");
            List<Component> created = new ArrayList<>();
            List<Component> updated = new ArrayList<>();
            XmlReader.Element root = new XmlReader().parse(text);
            if (root.getName().equals("quests")) {
                QuestDataXMLParser quests = QuestDataXMLParser.getNewInstance(new HashMap<>(made));
                quests.setProductionMode(false);
                UpdatedComponentData<?> changes = quests.getComponentChanges(Collections.singletonList(root));
                for (UpdatedComponentData<?> data : Arrays.asList(changes, changes.getAdditionalUpdate(SubQuestModel.class), changes.getAdditionalUpdate(TriggerModel.class))) {
                    created.addAll(data.getCreateList());
                    updated.addAll(data.getUpdateList());
                }
            } else {
                ComponentsXMLFileParser parser = new ComponentsXMLFileParser(null, componentLibrary);
                parser.parseXmlFileAsString(text);
                for (Component component : parser.getParsingResult().getCreatedComponents()) {
                    created.add(component);
                }
            }
            for (Component component : created) {
                library.addNewComponent(component);
            }
            created.addAll(updated);
            for (Component component : created) {
                component.save(components.child(component.getComponentID().getPath()));
                made.put(component.getComponentID(), component);
            }
        }

        StringBuilder generatedKeys = new StringBuilder();
        Map<String, String> englishTexts = I18NTagRepository.getInstance().getEnglishKeysToOverwrite();
        for (Map.Entry<String, String> key : new TreeMap<>(englishTexts).entrySet()) {
            if (key.getKey().startsWith("GENERATED_")) {
                generatedKeys.append(key.getKey()).append('=').append(key.getValue().replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n")).append('\n');
            }
        }
        bundle.writeString(developerKeys.toString().replaceAll("\n+$", "\n") + generatedKeys, false, "UTF-8");
        // A collectable or lore item is a material of that category: the warehouse keeps any amount of them.
        for (ComponentID material : library.getAvailableMaterials()) {
            MaterialModel model = (MaterialModel) made.get(((EngineComponent<?, ?>) made.get(material)).getModelComponentID());
            if (model.getMaterialCategory() == MaterialCategory.COLLECTIBLE) {
                library.getAvailableCollectables().add(material);
            } else if (model.getMaterialCategory() == MaterialCategory.LORE_ITEM) {
                library.getAvailableLoreItems().add(material);
            }
        }
        Persist.instance().getPersistor().save(components.child(ComponentLibrary.DYNAMIC_LIBRARY_FILE_NAME), library);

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
