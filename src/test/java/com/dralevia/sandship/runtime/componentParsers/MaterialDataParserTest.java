/*
 * Runs MaterialDataParser on rows shaped like the materials sheet without loading the sheet
 * itself. It checks which materials, engine components and recipes the parser creates or removes,
 * and how fractional ingredient amounts become whole numbers. parserFor builds the parser without
 * a constructor and fills the fields it needs by reflection. It then maps the parser's field enum
 * onto HEADER columns and calls the private processMaterials, so getComponentChanges only sees
 * what those rows produced. Passing the same existing map to two parses lets a later parse see
 * what an earlier one created.
 */
package com.dralevia.sandship.runtime.componentParsers;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialDataParserTest {

    /**
     * Column titles in sheet order: parserFor gives each field enum constant the index of its
     * fieldName here, so every row below must follow this column order.
     */
    private static final List<Object> HEADER = Arrays.asList("In Game Name", "Material", "Type", "Category", "Rarity",
            "Made From", "SC Equivalent", "Sell Price SC", "Made Using", "Parallel Processing Count", "Unlock Level", "State", "Melting Temperature", "Meltable",
            "Glossary Order", "ComponentTags", "Recycler prices");

    @Test
    public void aRowForANewMaterialCreatesItWithItsFieldsAndRecipe() throws Exception {
        I18NTagRepository.getInstance().initMainBundle("", "Bundle.properties");
        List<List<Object>> rows = new ArrayList<>();
        // Sand is made from Substance and gets no recipe, while glass is made from "2 Sand", which
        // names the ingredient by its Material column rather than its ID.
        rows.add(Arrays.asList("SandEC", "Sand", "raw", "raw", "common", "Substance", "1", "2", "Digger", "1", "3", "solid", "", "", "", "", ""));
        rows.add(Arrays.asList("GlassEC", "Glass", "glasses", "processed", "rare", "2 Sand", "5", "8", "Furnace", "1", "4", "solid", "", "", "", "", ""));

        // The name-to-ID map starts empty, so ingredients can only resolve to materials from these
        // same rows.
        UpdatedComponentData<MaterialModel> changes = parserFor(rows).getComponentChanges(new CaseInsensitiveStringKeyMap<ComponentID>());

        List<MaterialModel> created = changes.getCreateList();
        // One material model for each of the two rows.
        assertEquals(2, created.size());
        assertEquals(3, created.get(1).getUnlockLevel());
        // 5 is the SC Equivalent column of the glass row; the sand row has 1 there.
        assertEquals(5f, created.get(1).getCoinValue(), 0f);
        // Each material also gets an engine component, so two are created.
        assertEquals(2, changes.getAdditionalUpdate(EngineComponent.class).createSize());
        // Only the glass row yields a recipe, because the sand row has no ingredients.
        List<MaterialRecipe> recipes = changes.getAdditionalUpdate(MaterialRecipe.class).getCreateList();
        assertEquals(1, recipes.size());
        // "Sand" resolved to the component named SandEC, and the amount 2 comes from "2 Sand".
        assertEquals("SandEC", recipes.get(0).getInputItems().first().getMaterial().getIdName());
        assertEquals(2, recipes.get(0).getInputItems().first().getAmount());
    }

    @Test
    public void aFractionalIngredientScalesTheRecipeOnlyAsFarAsNeededToMakeEveryAmountWhole() throws Exception {
        I18NTagRepository.getInstance().initMainBundle("", "Bundle.properties");
        List<List<Object>> rows = new ArrayList<>();
        rows.add(Arrays.asList("SandEC", "Sand", "raw", "raw", "common", "Substance", "1", "2", "Digger", "1", "3", "solid", "", "", "", "", ""));
        rows.add(Arrays.asList("CoalEC", "Coal", "raw", "raw", "common", "Substance", "1", "2", "Digger", "1", "3", "solid", "", "", "", "", ""));
        // Both rows list the same amounts in opposite order, so the result should not depend on
        // ingredient order.
        rows.add(Arrays.asList("SteelEC", "Steel", "plates", "processed", "rare", "1 Coal; 0.5 Sand", "5", "8", "Furnace", "1", "4", "solid; solid", "", "", "", "", ""));
        rows.add(Arrays.asList("GlassEC", "Glass", "glasses", "processed", "rare", "0.5 Sand; 1 Coal", "5", "8", "Furnace", "1", "4", "solid; solid", "", "", "", "", ""));

        List<MaterialRecipe> recipes = parserFor(rows).getComponentChanges(new CaseInsensitiveStringKeyMap<ComponentID>())
                .getAdditionalUpdate(MaterialRecipe.class).getCreateList();

        MaterialRecipe steel = recipeFor(recipes, "SteelEC");
        // The smallest multiplier that makes 1 and 0.5 whole is 2, giving 2 coal and 1 sand in and
        // 2 steel out.
        assertEquals(2, steel.getOutputItems().first().getAmount());
        assertEquals(2, amountOf(steel.getInputItems(), "CoalEC"));
        assertEquals(1, amountOf(steel.getInputItems(), "SandEC"));
        MaterialRecipe glass = recipeFor(recipes, "GlassEC");
        assertEquals(2, glass.getOutputItems().first().getAmount());
        assertEquals(1, amountOf(glass.getInputItems(), "SandEC"));
        assertEquals(2, amountOf(glass.getInputItems(), "CoalEC"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRecipeNoRowMakesAnyMoreIsRemovedUnlessItHasSeveralOutputs() throws Exception {
        I18NTagRepository.getInstance().initMainBundle("", "Bundle.properties");
        // The same three rows are parsed twice, and steel is dropped from the second parse.
        List<Object> sand = Arrays.asList("SandEC", "Sand", "raw", "raw", "common", "Substance", "1", "2", "Digger", "1", "3", "solid", "", "", "", "", "");
        List<Object> glass = Arrays.asList("GlassEC", "Glass", "glasses", "processed", "rare", "2 Sand", "5", "8", "Furnace", "1", "4", "solid", "", "", "", "", "");
        List<Object> steel = Arrays.asList("SteelEC", "Steel", "plates", "processed", "rare", "1 Sand", "5", "8", "Furnace", "1", "4", "solid", "", "", "", "", "");
        Map<ComponentID, Component> existing = new HashMap<>();
        // This first parse is what puts the components it creates into existing, which the second
        // parse then starts from.
        parserFor(Arrays.asList(sand, glass, steel), existing).getComponentChanges(new CaseInsensitiveStringKeyMap<ComponentID>());
        // The engine components are linked to their model and view as the component library does on loading.
        for (Component component : existing.values()) {
            if (component instanceof EngineComponent) {
                EngineComponent engine = (EngineComponent) component;
                engine.setModelComponent((ModelComponent) existing.get(engine.getModelComponentID()));
                engine.setViewComponent((ViewComponent) existing.get(engine.getViewComponentID()));
            }
        }
        // A recipe with two outputs that no row describes, used to show that such recipes are
        // kept.
        MaterialRecipe mixed = new MaterialRecipe();
        mixed.getOutputItems().add(new CompositeMaterialRequirement());
        mixed.getOutputItems().add(new CompositeMaterialRequirement());
        existing.put(new ComponentID("MixedRecipe", "recipes", MaterialRecipe.class, false), mixed);

        // The second parse sees sand and glass only, so the recipe still in existing for steel has
        // no row left.
        UpdatedComponentData<MaterialRecipe> recipes = parserFor(Arrays.asList(sand, glass), existing)
                .getComponentChanges(new CaseInsensitiveStringKeyMap<ComponentID>()).getAdditionalUpdate(MaterialRecipe.class);

        // The glass recipe is already in existing, so nothing new is created.
        assertEquals(0, recipes.createSize());
        // Exactly one removal: the steel recipe is dropped, while the two-output recipe stays.
        assertEquals(1, recipes.getRemoveList().size());
        assertEquals("SteelEC", recipes.getRemoveList().get(0).getOutputItems().first().getMaterial().getIdName());
    }

    /**
     * Finds a recipe by the ID name of its first output, and fails the test with an AssertionError
     * naming the output when none matches.
     */
    private static MaterialRecipe recipeFor(List<MaterialRecipe> recipes, String output) {
        for (MaterialRecipe recipe : recipes) {
            if (recipe.getOutputItems().first().getMaterial().getIdName().equals(output)) {
                return recipe;
            }
        }
        throw new AssertionError("no recipe for " + output);
    }

    /**
     * Returns the amount of one ingredient by material ID name, failing the test when that
     * ingredient is absent.
     */
    private static int amountOf(Array<CompositeMaterialRequirement> items, String material) {
        for (CompositeMaterialRequirement item : items) {
            if (item.getMaterial().getIdName().equals(material)) {
                return item.getAmount();
            }
        }
        throw new AssertionError("no " + material);
    }

    /**
     * Starts from an empty existing map, for tests that need no earlier components.
     */
    private static MaterialDataParser parserFor(List<List<Object>> rows) throws Exception {
        return parserFor(rows, new HashMap<ComponentID, Component>());
    }

    /** The sheet loader needs the Sheets service, so the parser is built without it and given the rows as the loader would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static MaterialDataParser parserFor(List<List<Object>> rows, Map<ComponentID, Component> existing) throws Exception {
        // allocateInstance makes the object without running any constructor, so every field a
        // constructor would fill is set by hand below.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        MaterialDataParser parser = (MaterialDataParser) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, MaterialDataParser.class);
        set(parser, AbstractComponentDataParser.class, "existingComponents", existing);
        set(parser, MaterialDataParser.class, "materialExcelModels", new ArrayList<>());
        set(parser, MaterialDataParser.class, "materialNameComponentIDMap", new CaseInsensitiveStringKeyMap<ComponentID>());

        // MaterialField is a nested enum; each constant whose fieldName is in HEADER is mapped to
        // that column index, and constants with no matching title get no entry.
        Class fieldEnum = Class.forName(MaterialDataParser.class.getName() + "$MaterialField");
        Map columns = new HashMap<>();
        for (Object field : fieldEnum.getEnumConstants()) {
            int column = HEADER.indexOf(((SpreadsheetComponentDataParser.FieldEnum) field).fieldName());
            if (column >= 0) {
                columns.put(field, column);
            }
        }
        // The private method is called with the rows and column map the sheet loader would supply,
        // which fills the parser's state for getComponentChanges.
        Method processMaterials = MaterialDataParser.class.getDeclaredMethod("processMaterials", List.class, Map.class);
        processMaterials.setAccessible(true);
        processMaterials.invoke(parser, rows, columns);
        return parser;
    }

    /**
     * getDeclaredField only searches the named class, so owner must be the class that declares the
     * field, e.g. AbstractComponentDataParser for existingComponents.
     */
    private static void set(Object target, Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
