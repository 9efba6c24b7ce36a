/*
 * Builds an in-game debug overlay with two kinds of view, a text console and a set of quick
 * resource panels. Both end in Commands.executeCommands. Typed lines are split into tokens by
 * parseCommands and run on Enter, Up/Down recall history, and Tab cycles completions from
 * Commands.tabComplete. In debug builds, each intercepted log message is posted to the render
 * thread and appended to a capped, scrolling log. Each quick panel lists component IDs, filters
 * them by Jaro-Winkler similarity to a search string, and turns its selection, an "all" flag and
 * an amount into a command array; the outer parent table is what gets attached to or removed from
 * the stage.
 */
package com.dralevia.sandship.game.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations;
import com.dralevia.sandship.game.ui.components.containers.DynamicContainerWidget;
import com.dralevia.sandship.game.ui.widgets.SelectableWidget;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.RuntimeComponentIDCreator;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

import info.debatty.java.stringsimilarity.JaroWinkler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Is itself the console panel: a toolbar row, a separator and a content cell. It is laid out
 * inside the parent wrapper, which pins it to the top of the screen.
 */
public class DebugConsole extends Table {
    /**
     * Used by the panel searches to report failed lookups or casts, and by executeCommand to
     * report a rejected command.
     */
    private final static Logger logger = LoggerFactory.getLogger(DebugConsole.class);

    private TextField inputField;
    private Table logTable;
    /**
     * Holds the log labels in the order they were appended, so the oldest can be found and dropped
     * once more than consoleLogLength are held.
     */
    private Array<Label> consoleLog = new Array<>();
    /**
     * Upper bound on retained log lines. With 500, appending the 501st label removes the first
     * from both this array and the stage.
     */
    private final int consoleLogLength = 500;
    /**
     * True while the wrapper is on the UI stage. toggleShow flips it after adding or removing.
     */
    boolean shown;
    /**
     * Set by every typed character other than Tab, so the next Tab asks for fresh completions. The
     * first Tab clears it, so later Tabs cycle the cached list instead.
     */
    boolean needsAutoComplete = true;
    /**
     * Position in the command history used by Up/Down recall. Each move is clamped to 0..size-1,
     * and Enter resets it to 0.
     */
    int historyIndex = 0;
    /**
     * Matches either a bare token with no whitespace or quote characters, a double-quoted run
     * (captured in group 1) or a single-quoted run (captured in group 2).
     */
    Pattern regex = Pattern.compile("[^\\s\"']+|\"([^\"]*)\"|'([^']*)'");
    /**
     * Reused token buffer for Enter. It is created with String.class so that toArray() yields a
     * real String[] for executeCommands.
     */
    private Array<String> argCommands = new Array<>(String.class);
    /**
     * Font and white colour shared by every log label.
     */
    private final Label.LabelStyle labelStyle;
    /**
     * Shared by the text console and all quick panels. It also supplies the history and tab
     * completions used by the input field.
     */
    Commands commands;

    private final DebugUI debugUI;
    /**
     * Single content cell whose child is swapped by the showX methods.
     */
    private final Table contentTable;
    /**
     * Built once and re-added by showConsole, so its log and input text survive switching to other
     * views.
     */
    private final Table consoleTable;
    /**
     * Holds the five quick panels, which are all built in the constructor.
     */
    QuickResourceScreen quickResourceScreen;
    /**
     * Full-screen wrapper that showDebug and toggleShow attach and detach; this table only ever
     * lives inside it.
     */
    private Table parent;

    public DebugConsole () {
        // Black at 70% alpha, used as the toolbar background.
        Drawable background = Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, 0, 0, 0, 0.7f);
        labelStyle = new Label.LabelStyle(SandshipRuntime.UIResources.getFont(BaseLabel.FontStyle.NEW_SIZE_30_BOLD), new Color(1,1,1,1));

        commands = new Commands();
        debugUI = new DebugUI(this);
        // QuickResourceScreen builds all five resource panels right here, reading their ID lists
        // from the component library at this point.
        quickResourceScreen = new QuickResourceScreen();
        parent = new Table();
        parent.setFillParent(true);
        parent.top();
        // The console takes the full width and 80% of the wrapper's height, anchored at the top.
        parent.add(this).growX().height(Value.percentHeight(0.8f, parent)).top();

        DebugUI.CheatNumbers consoleButton = new DebugUI.CheatNumbers(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.CONSOLE);
        DebugUI.CheatNumbers quickButton = new DebugUI.CheatNumbers(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.QUICK);
        ButtonImplementations.ExitButton exitButton = new ButtonImplementations.ExitButton();

        // Exactly one of Console and Quick stays checked, so the pair behaves like tabs.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.setMinCheckCount(1);
        buttonGroup.setMaxCheckCount(1);
        buttonGroup.add(consoleButton, quickButton);

        consoleButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Puts the text console back in the content cell.
                showConsole();
            }
        });

        quickButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Shows the DebugUI panel. The individual resource tables are shown through
                // showMaterial and its siblings, which are package-visible for that panel to call.
                showGUI();
            }
        });

        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Closes the overlay the same way the Escape and grave keys do.
                toggleShow();
            }
        });

        Table toolbar = new Table();
        toolbar.left();
        toolbar.pad(10);
        toolbar.defaults().pad(10);
        toolbar.add(consoleButton);
        toolbar.add(quickButton);
        toolbar.add(exitButton);

        toolbar.setBackground(background);

        // Row one is the toolbar, then a separator row, then the content cell, which grows to fill
        // the remaining height.
        add(toolbar).growX();

        contentTable = new Table();
        contentTable.setBackground(Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, 0, 0, 0, 0.7f));

        // line() ends the current row before and after the bar, so the content cell starts on a
        // row of its own.
        line(this);

        add(contentTable).grow();

        // logTable and inputField are created inside buildConsoleTable, so anything that writes to
        // the log must run after this line.
        consoleTable = buildConsoleTable();

        // showInit goes through addLogMessage, which needs logTable, so it has to follow
        // buildConsoleTable.
        showConsole();
        showInit();
    }

    public Commands getCommands () {
        return commands;
    }

    /**
     * Clears the target array and fills it with tokens from command, stripping the quotes. For
     * example, give "iron ore" 5 yields give, iron ore and 5. Empty quotes yield an empty token. A
     * lone unclosed quote character matches no alternative and is skipped, so the rest of that
     * text is split on whitespace.
     */
    private void parseCommands (Array<String> commands, String command) {
        commands.clear();
        Matcher matcher = regex.matcher(command);
        // Group 1 or 2 is non-null only when that quoted form matched; otherwise the whole bare
        // match is used.
        while (matcher.find())
            if (matcher.group(1) != null)
                commands.add(matcher.group(1));
            else if (matcher.group(2) != null)
                commands.add(matcher.group(2));
            else
                commands.add(matcher.group());
    }

    /**
     * Each showX method clears the content cell and adds one persistent view, so search text and
     * selections inside a panel are kept across switches.
     */
    void showGUI () {
        contentTable.clearChildren();
        contentTable.add(debugUI).grow();
    }

    /**
     * Resource views are the prebuilt tables held by quickResourceScreen, not fresh instances.
     */
    void showMaterial() {
        contentTable.clearChildren();
        contentTable.add(quickResourceScreen.materialTable).grow();
    }

    void showDevices() {
        contentTable.clearChildren();
        contentTable.add(quickResourceScreen.deviceTable).grow();
    }

    void showRecipes() {
        contentTable.clearChildren();
        contentTable.add(quickResourceScreen.recipeTable).grow();
    }

    void showBuildings() {
        contentTable.clearChildren();
        contentTable.add(quickResourceScreen.buildingTable).grow();
    }

    void showConsumables() {
        contentTable.clearChildren();
        contentTable.add(quickResourceScreen.consumableTable).grow();
    }

    void showConsole () {
        contentTable.clearChildren();
        contentTable.add(consoleTable).grow();
    }

    /**
     * Creates logTable, inputField and the key handling for history, completion and execution. It
     * returns a table with the scrolling log on top, a separator, and the input field underneath.
     */
    private Table buildConsoleTable () {
        Drawable background = Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, 0, 0, 0, 0.7f);

        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30_BOLD);
        style.fontColor = Color.WHITE;
        style.cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEXT_CURSOR);
        style.background = background;

        Table consoleTable = new Table();
        logTable = new Table();
        logTable.setBackground(background);
        // Rows are anchored bottom-left, so a short log sits just above the input field.
        logTable.bottom().left();

        inputField = new TextField("", style);
        inputField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped (TextField textField, char c) {
                // Returning before the flag is set keeps needsAutoComplete false between Tabs,
                // which is what lets repeated Tabs cycle.
                if(c == '\t') return;

                if(c == '`')
                    toggleShow();

                needsAutoComplete = true;
            }
        });
        inputField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar (TextField textField, char c) {
                // The grave key opens and closes the overlay, so its character is kept out of the
                // text.
                if(c == '`')
                    return false;
                return true;
            }
        });
        inputField.addListener(new InputListener() {
            @Override
            public boolean keyDown (InputEvent event, int keycode) {
                // Captured before any branch changes the text. Tab completion works on this
                // pre-keypress value.
                String fieldText = inputField.getText();
                // Escape and grave toggle the overlay and then fall through. None of the branches
                // below match these keycodes.
                if(keycode == Input.Keys.ESCAPE) {
                    toggleShow();
                }
                if(keycode == Input.Keys.GRAVE) {
                    toggleShow();
                }
                String tabCompleteText = "";
                // Shows the entry at historyIndex and then moves one step forward. The entry's
                // tokens are joined with a trailing space after each. With three entries and the
                // index at 0, three Ups show entries 0, 1 and 2, leaving the index clamped at 2; a
                // Down then shows entry 2 again and moves to 1.
                if(keycode == Input.Keys.UP) {
                    Array<String[]> commandHistory = commands.getCommandHistory();
                    if(commandHistory.size > 0) {
                        String[] originalCommand = commandHistory.get(historyIndex);
                        ++historyIndex;
                        for (String s : originalCommand) {
                            tabCompleteText = tabCompleteText + s + " ";
                        }
                        inputField.setText(tabCompleteText);
                        // Puts the cursor just before the trailing space left by the join.
                        inputField.setCursorPosition(inputField.getText().length()-1);
                        historyIndex = MathUtils.clamp(historyIndex, 0, commandHistory.size - 1);
                    }
                } else if (keycode == Input.Keys.DOWN) {
                    Array<String[]> commandHistory = commands.getCommandHistory();
                    if(commandHistory.size > 0) {
                        String[] originalCommand = commandHistory.get(historyIndex);
                        --historyIndex;
                        for (String s : originalCommand) {
                            tabCompleteText = tabCompleteText + s + " ";
                        }
                        inputField.setText(tabCompleteText);
                        inputField.setCursorPosition(inputField.getText().length()-1);
                        historyIndex = MathUtils.clamp(historyIndex, 0, commandHistory.size - 1);
                    }
                } else if (keycode == Input.Keys.ENTER) {
                    // Text that is empty after trimming is swallowed with true, leaving the field
                    // and the history index unchanged.
                    String command = inputField.getText().trim();
                    if (command.equalsIgnoreCase(""))
                        return true;

                    // The line is split into tokens and run, then the field is cleared and history
                    // recall starts again from index 0.
                    parseCommands(argCommands, command);
                    commands.executeCommands(argCommands.toArray());
                    inputField.setText("");
                    historyIndex = 0;
                } else if(keycode == Input.Keys.TAB) {
                    // The first Tab after typing fetches candidates for fieldText and shows the
                    // first one followed by a space. needsAutoComplete starts out true, so
                    // autoCompleteCommands is always assigned before the cycling branch can run.
                    if(needsAutoComplete) {
                        autoCompleteCommands = commands.tabComplete(fieldText);
                        autoCompleteIndex = 0;
                        needsAutoComplete = false;
                        if (autoCompleteCommands.size > 0) {
                            inputField.setText(autoCompleteCommands.get(autoCompleteIndex) + " ");
                            inputField.setCursorPosition(inputField.getText().length());
                        }

                    } else {
                        int size = autoCompleteCommands.size;
                        if (size > 0) {
                            // Advances and wraps around. With 3 candidates, successive Tabs show
                            // index 1, 2, 0, 1.
                            autoCompleteIndex = ++autoCompleteIndex % size;
                            inputField.setText(autoCompleteCommands.get(autoCompleteIndex) + " ");
                            inputField.setCursorPosition(inputField.getText().length());
                        }
                    }
                }
                // InputListener's default keyDown returns false, so only an empty Enter marks the
                // key event as handled here.
                return super.keyDown(event, keycode);
            }
        });

        final ScrollPane scrollPane = new ScrollPane(logTable);
        // Vertical scrolling only, with no overscroll bounce at either end.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setOverscroll(false, false);

        consoleTable.add(scrollPane).grow();
        line(consoleTable);
        consoleTable.add(inputField).growX();

        // Only debug builds register the log intercept. Other builds show the banner plus whatever
        // is passed to addLogMessage directly.
        if(SANDSHIP_BUILD.isDebugMode()) {
            Logger.getLogIntercepts().add(new Logger.LogIntercept() {
                @Override
                public void intercept (final Class responsibleClass, final int level, final String category, final String message,
                                       final Throwable ex) {
                    // postRunnable defers the label update to the render thread on a later frame,
                    // where scene2d changes are made.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run () {
                            CharSequence parsed = Logger.parseToLibGDX(responsibleClass, level, category, message, ex);
                            addLogMessage(parsed);
                            // Layout runs first so the new row has a size. Then the pane scrolls
                            // to the rectangle at the origin, which in scene2d's y-up space is the
                            // bottom of the log, where new rows appear.
                            scrollPane.layout();
                            scrollPane.scrollTo(0, 0, 100, 100, false, false);
                        }
                    });
                }
            });
        }

        return consoleTable;
    }

    /**
     * Adds a 3-pixel bar, white at 80% alpha, on its own row. Calling row() before and after makes
     * the next cell start below the bar.
     */
    private void line (Table table) {
        Drawable p = Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, 1, 1, 1, 0.8f);
        Table line = new Table();
        line.setBackground(p);
        table.row();
        table.add(line).growX().height(3);
        table.row();
    }

    /**
     * Attaches the wrapper to the given stage without changing shown or keyboard focus. The next
     * toggleShow therefore still acts as an open.
     */
    public void showDebug (Stage stage) {
        stage.addActor(parent);
    }

    /**
     * Opens or closes the overlay on the UI stage. Closing also clears keyboard focus, so keys
     * stop reaching inputField.
     */
    public void toggleShow () {
        if(shown) {
            parent.remove();
            Sandship.API().UIController().UserInterface().getStage().setKeyboardFocus(null);
        } else {
            Sandship.API().UIController().UserInterface().getStage().addActor(parent);
            // Focus on inputField is requested on a later frame instead of right after the actor
            // is added.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Sandship.API().UIController().UserInterface().getStage().setKeyboardFocus(inputField);
                }
            });
        }
        shown = !shown;
    }

    /**
     * Splits the message on CRLF or LF and adds one label per line. Each line is cut to its first
     * 150 characters, tabs become a fixed run of spaces, and every occurrence of null becomes
     * none, including inside longer words. For example, a 200-character line keeps characters 0 to
     * 149.
     */
    void addLogMessage(CharSequence logMessage) {
        String filtered = logMessage.toString();
        String[] logs = filtered.split("\r\n|\n");
        for (String log : logs) {
            if(log.length() > 150) {
                log = log.substring(0,150);
            }
            String result = log.replaceAll("\t", "                        ");
            String replace = result.replace("null", "none");
            Label label = new Label(replace, labelStyle);
            consoleLog.add(label);
            logTable.row();
            logTable.add(label).growX();
            // The check runs after every added line, so each line removes at most one old label
            // and the count settles at consoleLogLength.
            if(consoleLog.size > consoleLogLength) {
                Actor actor = consoleLog.removeIndex(0);
                actor.remove();
            }
        }
    }

    /**
     * Writes a multi-line ASCII-art banner, containing bracketed colour tags, into the log when
     * the console is first built.
     */
    private void showInit() {
        String template = "";
        template += "           /)  (\\ \n";
        template += "      .-._((,~~.))_.-, \n";
        template += "       `-. [[[RED]*[WHITE]][[[RED]*[WHITE]] ,-' \n";
        template += "         / ,^--^. \\ \n";
        template += " (`'\\   ( [[ ____ ] )  /`') // Eat poop,  \n";
        template += "  `.'\"._ ) `----' (_,\"`.'  // I am [#b71010]Yopen[WHITE], a normal cow, with any fracking accent you want. \n";
        template += "    \"._             _,\" \n";
        template += "       /            \\ \n";
        template += "      (              ) \n";
        template += "      (`-.__    __.-') \n";
        template += "       \\   /`--'\\   / \n";
        template += "        ) /      \\ ( \n";
        template += "       /._\\      /_,\\ \n\n";

        addLogMessage(template);
    }

    /**
     * Candidate list and cursor for Tab cycling. The list is null until the first Tab, which
     * always goes through the needsAutoComplete branch.
     */
    int autoCompleteIndex;
    Array<String> autoCompleteCommands;

    /**
     * Material panel: a searchable list of materials, including IDs generated at runtime by
     * RuntimeComponentIDCreator models. It has an amount picker and unlock, take, give and upgrade
     * actions, each set by a button right before executeCommand.
     */
    private ComplexCommandTable complexMaterialTable() {
        return new ComplexCommandTable("material") {

            // Set by each action button just before executeCommand reads it in obtainCommand.
            private String subCommand = null;
            private MaterialDeviceComponentIDPanel deviceSelectionPanel;
            private SearchField searchField;
            ComponentID selectedMaterial;
            // Stays at the int default of 0 until a NumberPanel button is clicked.
            int amountToGive;
            // True only while an "all" button's click runs. It lets validCommand pass with no
            // selection and puts * in place of the ID.
            boolean allMaterials = false;

            @Override
            void build() {
                pad(20);
                defaults().pad(20);

                Array<ComponentID> materials = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();

                deviceSelectionPanel = new MaterialDeviceComponentIDPanel(materials) {
                    @Override
                    void onComponentIDChange(ComponentID material) {
                        selectedMaterial = material;
                    }

                    @Override
                    public void search(String search) {
                        // keyword is stored first because addMetaMaterials and the rebuild
                        // override both read it.
                        keyword = search;
                        // Cleared on every search, so an empty search rebuilds from the full list
                        // with no separate runtime pass.
                        runtimeComponentIDS.clear();

                        if (search.isEmpty()) {
                            rebuild(componentIDS);
                        } else {
                            Array<ComponentID> searchResult = new Array<ComponentID>();
                            searchComponentIDS.clear();

                            for (ComponentID componentID : componentIDS) {
                                try {
                                    EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);
                                    // Creator materials are not matched here; they are set aside
                                    // so rebuild can match them together with the IDs they
                                    // generate.
                                    if (engineComponent.modelComponent instanceof RuntimeComponentIDCreator) {
                                        runtimeComponentIDS.add(componentID);
                                    } else {
                                        // Every non-creator entry is cast to MaterialModel. Any
                                        // other model type throws, and the catch below logs it and
                                        // skips that ID.
                                        MaterialModel material = (MaterialModel) engineComponent.getModelComponent();
                                        String nameToSearch = material.getDisplayName().toString().toLowerCase();
                                        String query = search.toLowerCase();

                                        // The display name is compared as a whole, lowercased,
                                        // against the lowercased query.
                                        if (SearchField.areSimilar(nameToSearch, query)) {
                                            searchComponentIDS.add(componentID);
                                        }
                                    }
                                } catch (Exception ex) {
                                    logger.error(ex.getMessage());
                                }
                            }
                            rebuild(searchComponentIDS);
                        }
                    }

                    @Override
                    void addMetaMaterials(ComponentID componentID, DynamicContainerWidget<ComponentID, ButtonImplementations.SimpleMaterialOrDeviceWidgetWithText> container) {
                        ComponentLibrary components = Sandship.API().Components();
                        EngineComponent engineComponent = components.engineReference(componentID);
                        ModelComponent modelComponent = engineComponent.modelComponent;
                        if (modelComponent instanceof RuntimeComponentIDCreator) {
                            Array<ComponentID> newIds = ((RuntimeComponentIDCreator) modelComponent).componentIDsToCreate(engineComponent.getComponentID(), components);
                            for (ComponentID newComponentID : newIds) {
                                if (!keyword.isEmpty()) {
                                    com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder();
                                    stringBuilder.setLength(0);
                                    EngineComponent engineComponent1 = Sandship.API().Components().engineReference(newComponentID);

                                    MetaData metaData = newComponentID.getMetaData();
                                    // When the wrapped material ID carries ink data, the match is
                                    // made on the ink colour name. The continue then skips the
                                    // checks below whether or not it matched.
                                    if (metaData instanceof MaterialMetaData) {
                                        MaterialMetaData data = (MaterialMetaData) metaData;
                                        if (data.getMaterialID().getMetaData() instanceof InkMetaData) {
                                            InkMetaData inkMetaData = (InkMetaData) data.getMaterialID().getMetaData();
                                            if (inkMetaData != null) {
                                                CharSequence colorName = InkColour.getStringForId(inkMetaData.getId()).toString();
                                                if (SearchField.areSimilar(colorName.toString().toLowerCase(), keyword.toLowerCase())) {
                                                    addWidget(newComponentID, container);
                                                }
                                            }
                                            continue;
                                        }
                                    }
                                    // Plain ink IDs match on their colour name. Every other
                                    // generated ID is cast to MaterialModel and matched on its
                                    // display name.
                                    if (metaData instanceof InkMetaData) {
                                        InkMetaData inkMetaData = (InkMetaData) metaData;
                                        CharSequence colorName = InkColour.getStringForId(inkMetaData.getId()).toString();
                                        if (SearchField.areSimilar(colorName.toString().toLowerCase(), keyword.toLowerCase())) {
                                            addWidget(newComponentID, container);
                                        }
                                    } else {
                                        stringBuilder.append(((MaterialModel) engineComponent1.modelComponent).getDisplayName());
                                        if (SearchField.areSimilar(stringBuilder.toString().toLowerCase(), keyword.toLowerCase())) {
                                            addWidget(newComponentID, container);
                                        }
                                    }
                                } else {
                                    addWidget(newComponentID, container);
                                }
                            }
                        }
                    }

                    @Override
                    public void rebuild(Array<ComponentID> componentIds) {
                        // super.rebuild clears the panel and lays out the given IDs. Each creator
                        // ID set aside by search is then added only if its own name matches,
                        // followed by its generated IDs that match keyword. During construction
                        // runtimeComponentIDS is still empty, so the loop does nothing.
                        super.rebuild(componentIds);

                        for (ComponentID componentID : runtimeComponentIDS) {
                            EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);
                            MaterialModel modelComponent = (MaterialModel) engineComponent.getModelComponent();
                            String materialName = modelComponent.getDisplayName().toString().toLowerCase();
                            if (SearchField.areSimilar(materialName, keyword.toLowerCase())) {
                                ButtonImplementations.SimpleMaterialOrDeviceWidgetWithText widget = getWidget(componentID);
                                recipeContainerWidget.addWidget(widget, true);
                            }
                            addMetaMaterials(componentID, recipeContainerWidget);
                        }

                    }
                };
                // The list takes 60% of this panel's width, and optionalFields gets the rest.
                add(deviceSelectionPanel).growY().width(Value.percentWidth(0.6f, this));

                Table optionalFields = new Table();
                optionalFields.bottom();
                optionalFields.defaults().pad(10);
                searchField = new SearchField();
                // Re-filters on every typed character, using the field's whole current text.
                searchField.setListener(new TextField.TextFieldListener() {
                    @Override
                    public void keyTyped(TextField textField, char c) {
                        String newText = textField.getText();
                        search(newText);
                    }
                });
                optionalFields.add(searchField).growX();
                optionalFields.row();

                BaseButton unlock = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_BLUE_CHECKED_R_20_O_80_B_5, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_UNLOCK);
                unlock.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        subCommand = "unlock";
                        executeCommand();
                    }
                });

                BaseButton take = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_TAKE);
                take.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        subCommand = "take";
                        executeCommand();
                    }
                });

                BaseButton give = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_GIVE);
                give.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        subCommand = "give";
                        executeCommand();
                    }
                });

                BaseButton unlockAll = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_UNLOCK_ALL);
                unlockAll.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The flag is set and cleared around a synchronous call, so it applies to
                        // this one command only.
                        allMaterials = true;
                        subCommand = "unlock";
                        executeCommand();
                        allMaterials = false;
                    }
                });

                BaseButton giveAll = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_GIVE_ALL);
                giveAll.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        allMaterials = true;
                        subCommand = "give";
                        executeCommand();
                        allMaterials = false;
                    }
                });

                BaseButton upgradeAllToMax = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_UPGRADE_TO_MAX);
                upgradeAllToMax.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        subCommand = "upgrade_to_max_level";
                        executeCommand();
                    }
                });

                BaseButton upgradeAllAllToMax = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_UPGRADE_ALL_TO_MAX);
                upgradeAllAllToMax.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        allMaterials = true;
                        subCommand = "upgrade_to_max_level";
                        executeCommand();
                        allMaterials = false;
                    }
                });

                // Amount picker. The group keeps one value checked, but amountToGive only changes
                // when a button is clicked.
                NumberPanel panel = new NumberPanel() {
                    @Override
                    void onNumberChange(int newNumber) {
                        amountToGive = newNumber;
                    }
                };

                // Spans three columns even though the rows below hold one nested table each.
                optionalFields.add(panel).colspan(3).grow();
                optionalFields.row();
                Table actionRowTable = new Table();
                actionRowTable.add(unlock).growX();
                actionRowTable.add(take).growX();
                actionRowTable.add(give).growX();

                optionalFields.add(actionRowTable).growX();
                optionalFields.row();
                Table allActionRowTable = new Table();
                allActionRowTable.add(unlockAll).growX();
                allActionRowTable.add(giveAll).growX();
                optionalFields.add(allActionRowTable).growX();
                optionalFields.row();

                Table upgradeToMaxTable = new Table();
                upgradeToMaxTable.add(upgradeAllToMax).growX();
                upgradeToMaxTable.row();
                upgradeToMaxTable.add(upgradeAllAllToMax).growX();
                optionalFields.add(upgradeToMaxTable).growX();

                add(optionalFields).grow();
            }

            @Override
            void search(String search) {
                deviceSelectionPanel.search(search);
            }

            @Override
            boolean validCommand() {
                // Fails when nothing has been clicked in the list and no "all" button is running.
                return selectedMaterial != null || allMaterials;
            }

            @Override
            String[] obtainCommand() {
                // subCommand has to be set by a button before this runs. With amount 100 and a
                // material selected: give yields material give <id> 100, take yields material give
                // <id> -100, unlock yields material unlock <id> 100, and upgrade_to_max_level
                // yields material upgrade_to_max_level <id> with no amount. The ID comes from
                // ComponentID.toString(), or is * for the "all" buttons.
                if (subCommand.equalsIgnoreCase("give")) {
                    return new String[]{baseCommand, "give", !allMaterials ? selectedMaterial.toString() : "*", amountToGive + ""};
                } else if (subCommand.equalsIgnoreCase("take")) {
                    return new String[]{baseCommand, "give", !allMaterials ? selectedMaterial.toString() : "*", -amountToGive + ""};
                } else if (subCommand.equalsIgnoreCase("unlock")) {
                    return new String[]{baseCommand, "unlock", !allMaterials ? selectedMaterial.toString() : "*", amountToGive + ""};
                } else {
                    return new String[]{baseCommand, subCommand, !allMaterials ? selectedMaterial.toString() : "*"};
                }
            }
        };
    }

    /**
     * Device panel: lists devices that are not disabled and issues device unlock <idName>, or
     * device unlock * for the unlock-all button.
     */
    private ComplexCommandTable complexDeviceTable() {
        return new ComplexCommandTable("device") {

            private MaterialDeviceComponentIDPanel deviceSelectionPanel;
            private SearchField searchField;
            ComponentID deviceSelected;
            boolean allDevices = false;

            @Override
            void build() {
                pad(20);
                defaults().pad(20);

                // Declared final so the anonymous panel below could capture it, although only the
                // filtered copy is passed on.
                final Array<ComponentID> fullDeviceArray = Sandship.API().Components().getComponentIDLibrary().getAvailableDevices();
                Array<ComponentID> filteredDeviceArray = new Array<>(ComponentID.class);
                for (int i = 0; i < fullDeviceArray.size; i++) {
                    ComponentID componentID = fullDeviceArray.get(i);
                    EngineComponent deviceComponentEngine = Sandship.API().Components().engineReference(componentID);
                    NetworkItemModel deviceComponentModel = (NetworkItemModel) deviceComponentEngine.getModelComponent();
                    // Every available device is cast to NetworkItemModel. Disabled devices are
                    // left out of the list, so they never appear in search results either.
                    if (deviceComponentModel.isDisabled()) continue;
                    filteredDeviceArray.add(componentID);
                }

                deviceSelectionPanel = new MaterialDeviceComponentIDPanel(filteredDeviceArray) {
                    @Override
                    public void search(String search) {
                        // An exactly empty string restores the full list. Otherwise each device's
                        // display name is compared as a whole, lowercased, with the lowercased
                        // query.
                        if(search.equals("")) {
                            rebuild(componentIDS);
                        } else {
                            searchComponentIDS.clear();
                            for (ComponentID componentID : componentIDS) {
                                try {
                                    EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);
                                    NetworkItemModel model = (NetworkItemModel) engineComponent.getModelComponent();
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.setLength(0);
                                    stringBuilder.append(model.getDisplayName());

                                    if(SearchField.areSimilar(stringBuilder.toString().toLowerCase(), search.toLowerCase())) {
                                        searchComponentIDS.add(componentID);
                                    }
                                } catch (Exception ex) {
                                    logger.error(ex.getMessage());
                                }
                            }
                            rebuild(searchComponentIDS);
                        }
                    }

                    @Override
                    void onComponentIDChange(ComponentID device) {
                        deviceSelected = device;
                    }
                };
                add(deviceSelectionPanel).growY().width(Value.percentWidth(0.6f, this));

                Table optionalFields = new Table();
                optionalFields.bottom();
                optionalFields.defaults().pad(10);

                searchField = new SearchField();
                searchField.setListener(new TextField.TextFieldListener() {
                    @Override
                    public void keyTyped(TextField textField, char c) {
                        String newText = textField.getText();
                        search(newText);
                    }
                });
                optionalFields.add(searchField).growX().colspan(2);
                optionalFields.row();

                BaseButton unlock = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_UNLOCK);
                unlock.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        executeCommand();
                    }
                });

                BaseButton unlockAll = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_UNLOCK_ALL);
                unlockAll.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        allDevices = true;
                        executeCommand();
                        allDevices = false;
                    }
                });

                optionalFields.add(unlock).growX();
                optionalFields.add(unlockAll).growX();
                add(optionalFields).grow();
            }

            @Override
            void search(String search) {
                deviceSelectionPanel.search(search);
            }

            @Override
            boolean validCommand() {
                return deviceSelected != null || allDevices;
            }

            @Override
            String[] obtainCommand() {
                // allDevices wins over any selection, so unlock-all sends * even when a device is
                // highlighted.
                return new String[]{baseCommand, "unlock", allDevices ? "*" : deviceSelected.getIdName()};
            }
        };
    }

    /**
     * Recipe panel: same layout and commands as the device panel, but the list is not filtered,
     * and names come from MaterialRecipe.getName() through modelReference.
     */
    private ComplexCommandTable complexRecipeTable() {
        return new ComplexCommandTable("recipe") {

            GenericComponentIDPanel recipeSelectionPanel;
            ComponentID recipeSelected;
            boolean allRecipes;
            SearchField searchField;

            @Override
            void build() {
                pad(20);
                defaults().pad(20);

                DynamicComponentIDLibrary components = Sandship.API().Components().getComponentIDLibrary();
                Array<ComponentID> fullRecipeArray = components.getAvailableRecipes();

                recipeSelectionPanel = new GenericComponentIDPanel(fullRecipeArray) {
                    @Override
                    public void search(String search) {
                        if(search.equals("")) {
                            rebuild(componentIDS);
                        } else {
                            searchComponentIDS.clear();
                            for (ComponentID componentID : componentIDS) {
                                try {
                                    // The result of modelReference is assigned to a
                                    // MaterialRecipe. An entry with a different model type throws
                                    // here, and it is logged and skipped.
                                    MaterialRecipe engineComponent = Sandship.API().Components().modelReference(componentID);
                                    StringBuilder stringBuilder = new StringBuilder(engineComponent.getName().toLowerCase());

                                    if(SearchField.areSimilar(stringBuilder.toString(), search.toLowerCase())) {
                                        searchComponentIDS.add(componentID);
                                    }

                                } catch (Exception ex) {
                                    logger.error(ex.getMessage());
                                }
                            }
                            rebuild(searchComponentIDS);
                        }
                    }

                    @Override
                    void onComponentIDChange(ComponentID recipe) {
                        recipeSelected = recipe;
                    }
                };
                add(recipeSelectionPanel).growY().width(Value.percentWidth(0.6f, this));

                Table optionalFields = new Table();
                optionalFields.bottom();
                optionalFields.defaults().pad(10);

                searchField = new SearchField();
                searchField.setListener(new TextField.TextFieldListener() {
                    @Override
                    public void keyTyped(TextField textField, char c) {
                        String newText = textField.getText();
                        search(newText);
                    }
                });
                optionalFields.add(searchField).growX().colspan(2);
                optionalFields.row();

                BaseButton unlock = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_UNLOCK);
                unlock.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        executeCommand();
                    }
                });

                BaseButton unlockAll = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_UNLOCK_ALL);
                unlockAll.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        allRecipes = true;
                        executeCommand();
                        allRecipes = false;
                    }
                });

                optionalFields.add(unlock).growX();
                optionalFields.add(unlockAll).growX();
                add(optionalFields).grow();
            }

            @Override
            void search(String search) {
                recipeSelectionPanel.search(search);
            }

            @Override
            boolean validCommand() {
                return recipeSelected != null || allRecipes;
            }

            @Override
            String[] obtainCommand() {
                // Produces recipe unlock <idName>, or recipe unlock * while the unlock-all click
                // runs.
                return new String[]{baseCommand, "unlock", allRecipes ? "*" : recipeSelected.getIdName()};
            }
        };
    }

    /**
     * Building panel: matches on EngineComponent.getName() and issues building unlock <idName>, or
     * building unlock * for the unlock-all button.
     */
    private ComplexCommandTable complexBuildingTable() {
        return new ComplexCommandTable("building") {

            private GenericComponentIDPanel buildingSelectionPanel;
            ComponentID buildingSelected;
            boolean allBuildings;
            private SearchField searchField;

            @Override
            void build() {
                pad(20);
                defaults().pad(20);

                DynamicComponentIDLibrary components = Sandship.API().Components().getComponentIDLibrary();
                Array<ComponentID> fullBuildingArray = components.getAvailableBuildings();

                buildingSelectionPanel = new GenericComponentIDPanel(fullBuildingArray) {
                    @Override
                    public void search(String search) {
                        if(search.equals("")) {
                            rebuild(componentIDS);
                        } else {
                            searchComponentIDS.clear();
                            for (ComponentID componentID : componentIDS) {
                                try {
                                    EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);
                                    // The name is lowercased here, so only the query needs
                                    // lowercasing in the comparison below.
                                    StringBuilder stringBuilder = new StringBuilder(engineComponent.getName().toLowerCase());

                                    if(SearchField.areSimilar(stringBuilder.toString(), search.toLowerCase())) {
                                        searchComponentIDS.add(componentID);
                                    }

                                } catch (Exception ex) {
                                    logger.error(ex.getMessage());
                                }
                            }
                            rebuild(searchComponentIDS);
                        }
                    }

                    @Override
                    void onComponentIDChange(ComponentID building) {
                        buildingSelected = building;
                    }
                };
                add(buildingSelectionPanel).growY().width(Value.percentWidth(0.6f, this));

                Table optionalFields = new Table();
                optionalFields.bottom();
                optionalFields.defaults().pad(10);

                searchField = new SearchField();
                searchField.setListener(new TextField.TextFieldListener() {
                    @Override
                    public void keyTyped(TextField textField, char c) {
                        String newText = textField.getText();
                        search(newText);
                    }
                });
                optionalFields.add(searchField).growX().colspan(2);
                optionalFields.row();

                BaseButton unlock = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_UNLOCK);
                unlock.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        executeCommand();
                    }
                });

                BaseButton unlockAll = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_UNLOCK_ALL);
                unlockAll.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        allBuildings = true;
                        executeCommand();
                        allBuildings = false;
                    }
                });

                optionalFields.add(unlock).growX();
                optionalFields.add(unlockAll).growX();
                add(optionalFields).grow();
            }

            @Override
            void search(String search) {
                buildingSelectionPanel.search(search);
            }

            @Override
            boolean validCommand() {
                return buildingSelected != null || allBuildings;
            }

            @Override
            String[] obtainCommand() {
                return new String[]{baseCommand, "unlock", allBuildings ? "*" : buildingSelected.getIdName()};
            }
        };
    }

    /**
     * Consumable panel: give and give-all with an amount. Its command has no verb; it is
     * consumable followed by an ID or * and then the amount.
     */
    private ComplexCommandTable complexConsumableTable() {
        return new ComplexCommandTable("consumable") {

            boolean allConsumables;
            ComponentID consumableSelected;
            private ConsumableComponentIDPanel consumableSelectionPanel;
            private SearchField searchField;

            // Starts at 1, unlike the material panel's 0. This initializer runs after build()
            // returns; that is harmless because build() only installs the callback that later
            // changes it.
            int amountToGive = 1;

            @Override
            void build() {
                pad(20);
                defaults().pad(20);

                DynamicComponentIDLibrary components = Sandship.API().Components().getComponentIDLibrary();
                Array<ComponentID> fullConsumableArray = components.getAvailableConsumables();

                consumableSelectionPanel = new ConsumableComponentIDPanel(fullConsumableArray) {

                    @Override
                    public void search(String search) {
                        if(search.isEmpty()) {
                            rebuild(componentIDS);
                        } else {
                            searchComponentIDS.clear();
                            for (ComponentID componentID : componentIDS) {
                                try {
                                    ConsumableModel model = Sandship.API().Components().modelReference(componentID);
                                    // Matching uses the consumable's own name from
                                    // ConsumableModel, lowercased.
                                    StringBuilder stringBuilder = new StringBuilder(model.getConsumableName().toString().toLowerCase());

                                    if(SearchField.areSimilar(stringBuilder.toString(), search.toLowerCase())) {
                                        searchComponentIDS.add(componentID);
                                    }

                                } catch (Exception e) {
                                    logger.error(e.getMessage());
                                }
                            }
                            rebuild(searchComponentIDS);
                        }
                    }

                    @Override
                    void onComponentIDChange(ComponentID consumable) {
                        consumableSelected = consumable;
                    }
                };
                add(consumableSelectionPanel).growY().width(Value.percentWidth(0.6f, this));

                Table optionalFields = new Table();
                optionalFields.bottom();
                optionalFields.defaults().pad(10);

                searchField = new SearchField();
                searchField.setListener(new TextField.TextFieldListener() {
                    @Override
                    public void keyTyped(TextField textField, char c) {
                        String newText = textField.getText();
                        search(newText);
                    }
                });
                optionalFields.add(searchField).growX().colspan(2);
                optionalFields.row();

                BaseButton give = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_GIVE);
                give.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        executeCommand();
                    }
                });

                BaseButton giveAll = new ButtonImplementations.GenericTextButton(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DEBUG_CONSOLE_GIVE_ALL);
                giveAll.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        allConsumables = true;
                        executeCommand();
                        allConsumables = false;
                    }
                });

                NumberPanel panel = new NumberPanel() {
                    @Override
                    void onNumberChange(int newNumber) {
                        amountToGive = newNumber;
                    }
                };

                optionalFields.add(panel).colspan(3).grow();
                optionalFields.row();
                optionalFields.add(give).growX();
                optionalFields.add(giveAll).growX();
                add(optionalFields).grow();
            }

            @Override
            void search(String search) {
                consumableSelectionPanel.search(search);
            }

            @Override
            boolean validCommand() {
                return consumableSelected != null || allConsumables;
            }

            @Override
            String[] obtainCommand() {
                // With amount 100, this yields consumable <idName> 100 for a selected item, or
                // consumable * 100 during a give-all click.
                return new String[]{baseCommand, allConsumables ? "*" : consumableSelected.getIdName(), amountToGive + ""};
            }
        };
    }

    /**
     * Base for the quick panels. Subclasses lay themselves out in build() and turn their state
     * into a token array in obtainCommand(), and executeCommand sends that array to the shared
     * commands only when validCommand() passes.
     */
    private abstract class ComplexCommandTable extends Table {

        String baseCommand;

        private ComplexCommandTable(String baseCommand) {
            this.baseCommand = baseCommand;
            // build() runs inside this constructor, before a subclass's own field initializers. A
            // subclass field that has an initializer is reset after build() returns, so build()
            // may only store into fields without initializers, as the panel and search-field
            // fields are.
            build();
        }

        abstract void build();

        /**
         * Re-filters the panel's list for the given text. Each implementation delegates to its
         * selection panel.
         */
        abstract void search(String search);

        /**
         * Decides whether obtainCommand can build a command without a null selection.
         */
        abstract boolean validCommand();

        /**
         * First element is always baseCommand; the rest depends on the panel.
         */
        abstract String[] obtainCommand();

        void executeCommand() {
            // Logs a warning and sends nothing when there is no selection and no "all" flag.
            if(!validCommand()) {
                logger.warn("Invalid command from complexCommandTable");
                return;
            }
            String[] command = obtainCommand();
            commands.executeCommands(command);
        }
    }

    /**
     * Holds one instance of each quick panel, all built when this object is constructed. As an
     * inner class it uses the enclosing console's factories and, through them, its commands.
     */
    public class QuickResourceScreen {

        /**
         * Each factory reads its ID list from the component library when the panel is built.
         */
        ComplexCommandTable recipeTable = complexRecipeTable();

        ComplexCommandTable deviceTable = complexDeviceTable();

        ComplexCommandTable materialTable = complexMaterialTable();

        ComplexCommandTable buildingTable = complexBuildingTable();

        ComplexCommandTable consumableTable = complexConsumableTable();

        public QuickResourceScreen() {
        }
    }


    // --------- SHARED UI

    /**
     * Text field used to filter the quick resource lists.
     */
    public static class SearchField extends Table {

        /**
         * One shared instance serves every areSimilar call.
         */
        private static JaroWinkler jaroWinkler = new JaroWinkler();
        private TextField inputField;

        public SearchField() {
            setBackground(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10));
            pad(15, 15, 15, 15);

            TextField.TextFieldStyle style = new TextField.TextFieldStyle();
            style.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30_BOLD);
            style.fontColor = Color.WHITE;
            style.cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEXT_CURSOR);

            inputField = new TextField("", style);
            add(inputField).growX().left();
        }

        /**
         * Replaces the inner field's single TextFieldListener. The panels pass one that re-runs
         * search with the full text after each keystroke.
         */
        public void setListener(TextField.TextFieldListener listener) {
            inputField.setTextFieldListener(listener);
        }

        /**
         * Whole-string Jaro-Winkler similarity must exceed 0.85. Equal strings score 1 and match.
         * iron against iron ore scores about 0.9 (Jaro 0.83, lifted by the shared four-character
         * prefix), so it also matches. Callers lowercase both sides first.
         */
        public final static boolean areSimilar(String text1, String text2) {
            return jaroWinkler.similarity(text1, text2) > 0.85f;
        }
    }

    /**
     * Scrollable grid of selectable widgets for a fixed list of IDs. Subclasses choose the widget
     * type, how a click reports the selection, how search filters, and whether extra IDs follow
     * each entry.
     */
    private abstract static class ComponentIDPanel<T extends SelectableWidget<ComponentID>> extends Table {

        /**
         * A new container is created on every rebuild rather than reused.
         */
        DynamicContainerWidget<ComponentID, T> recipeContainerWidget;
        /**
         * Current search text, read by addMetaMaterials and by the material rebuild override.
         */
        protected String keyword = "";
        /**
         * Full unfiltered list. Search results are drawn from it, and an empty search rebuilds
         * from it.
         */
        final Array<ComponentID> componentIDS;
        /**
         * Search hits, cleared and refilled on each non-empty search.
         */
        Array<ComponentID> searchComponentIDS;
        /**
         * Material IDs whose models generate further IDs. Only the material search fills it.
         */
        Array<ComponentID> runtimeComponentIDS;

        ComponentIDPanel(Array<ComponentID> componentIDS) {
            this.componentIDS = componentIDS;
            searchComponentIDS = new Array<>();
            runtimeComponentIDS = new Array<>();
            // Both arrays are created before this call because an overriding rebuild may read
            // runtimeComponentIDS.
            rebuild(componentIDS);
        }

        /**
         * Removes all children, builds a new container, and adds one widget per ID, each followed
         * by any extra IDs that addMetaMaterials appends. The container is then wrapped in a new
         * ScrollPane.
         */
        public void rebuild(Array<ComponentID> componentIDS) {
            clear();
            recipeContainerWidget = new DynamicContainerWidget<ComponentID, T>(327, 500, 127, 1, 3, 15f, true, false);

            for (ComponentID componentID : componentIDS) {

                T cheatNumbers = getWidget(componentID);
                recipeContainerWidget.addWidget(cheatNumbers, true);
                addMetaMaterials(componentID, recipeContainerWidget);
            }
            add(new ScrollPane(recipeContainerWidget)).grow();
        }

        /**
         * Lets subclasses add extra IDs using the same widget type and click handling as regular
         * entries.
         */
        protected void addWidget(ComponentID newComponentID, DynamicContainerWidget<ComponentID, T> container) {
            container.addWidget(getWidget(newComponentID), true);
        }

        abstract public void search(String search);

        abstract T getWidget(ComponentID componentID);

        abstract void onComponentIDChange(ComponentID componentID);

        abstract void addMetaMaterials(ComponentID componentID, DynamicContainerWidget<ComponentID, T> container);
    }

    /**
     * Uses CheatNumbers buttons labelled with the ID name, and appends no extra IDs.
     */
    private abstract static class GenericComponentIDPanel extends ComponentIDPanel<DebugUI.CheatNumbers> {

        GenericComponentIDPanel(Array<ComponentID> componentIDS) {
            super(componentIDS);
        }

        @Override
        DebugUI.CheatNumbers getWidget(ComponentID componentID) {
            DebugUI.CheatNumbers cheatNumbers = new DebugUI.CheatNumbers(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.TEXT_VALUE, 0);
            // The button is built with a placeholder parameter of 0 and then relabelled with the
            // ID name.
            cheatNumbers.updateFirstParam(componentID.getIdName());
            cheatNumbers.setComponentID(componentID);
            cheatNumbers.getLabel().setWrap(true);
            cheatNumbers.getLabel().setEllipsis(true);
            cheatNumbers.setChecked(false);
            cheatNumbers.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Calling super keeps ClickListener's own pressed and over tracking before the
                    // selection is reported.
                    super.clicked(event, x, y);
                    // Checks this button and reports its ID through onComponentIDChange.
                    cheatNumbers.setChecked(true);
                    onComponentIDChange(cheatNumbers.getComponentID());
                }
            });

            return cheatNumbers;
        }

        @Override
        void addMetaMaterials(ComponentID componentID, DynamicContainerWidget<ComponentID, DebugUI.CheatNumbers> container) {
        }
    }

    /**
     * Uses consumable widgets and appends no extra IDs.
     */
    private abstract static class ConsumableComponentIDPanel extends ComponentIDPanel<ButtonImplementations.ConsumableWidgetWithText> {

        ConsumableComponentIDPanel(Array<ComponentID> componentIDS) {
            super(componentIDS);
        }

        @Override
        ButtonImplementations.ConsumableWidgetWithText getWidget(ComponentID componentID) {
            ButtonImplementations.ConsumableWidgetWithText cheatNumbers = new ButtonImplementations.ConsumableWidgetWithText();
            cheatNumbers.set(componentID);
            cheatNumbers.setSelected(false);
            cheatNumbers.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Marks this widget as selected and reports its ID through
                    // onComponentIDChange.
                    cheatNumbers.setSelected(true);
                    onComponentIDChange(cheatNumbers.getComponentID());
                }
            });

            return cheatNumbers;
        }

        @Override
        void addMetaMaterials(ComponentID componentID, DynamicContainerWidget<ComponentID, ButtonImplementations.ConsumableWidgetWithText> container) {
        }
    }

    /**
     * Uses material/device widgets. Its addMetaMaterials adds nothing unless overridden, as the
     * material panel does.
     */
    private abstract static class MaterialDeviceComponentIDPanel extends ComponentIDPanel<ButtonImplementations.SimpleMaterialOrDeviceWidgetWithText> {

        MaterialDeviceComponentIDPanel(Array<ComponentID> componentIDS) {
            super(componentIDS);
        }

        @Override
        ButtonImplementations.SimpleMaterialOrDeviceWidgetWithText getWidget(ComponentID componentID) {
            ButtonImplementations.SimpleMaterialOrDeviceWidgetWithText cheatNumbers = new ButtonImplementations.SimpleMaterialOrDeviceWidgetWithText();
            cheatNumbers.set(componentID);
            cheatNumbers.setSelected(false);
            cheatNumbers.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    cheatNumbers.setSelected(true);
                    onComponentIDChange(cheatNumbers.getComponentID());
                }
            });

            return cheatNumbers;
        }

        @Override
        void addMetaMaterials(ComponentID componentID, DynamicContainerWidget<ComponentID, ButtonImplementations.SimpleMaterialOrDeviceWidgetWithText> container) {
        }
    }

    /**
     * Amount picker with eight values, 1, 2, 5, 10, 100, 1000, 10000 and 50000, laid out in four
     * rows of two.
     */
    private abstract static class NumberPanel extends Table {
        abstract void onNumberChange(int newNumber);

        NumberPanel() {
            ButtonGroup buttonGroup = new ButtonGroup();
            // A minimum and maximum of one keep exactly one amount checked.
            buttonGroup.setMinCheckCount(1);
            buttonGroup.setMaxCheckCount(1);

            NumberButton number1 = new NumberButton(1);
            NumberButton number2 = new NumberButton(2);
            NumberButton number3 = new NumberButton(5);
            NumberButton number4 = new NumberButton(10);
            NumberButton number5 = new NumberButton(100);
            NumberButton number6 = new NumberButton(1000);
            NumberButton number7 = new NumberButton(10000);
            NumberButton number8 = new NumberButton(50000);

            // With a minimum of one, ButtonGroup.add checks the first button it receives, so 1
            // shows as checked before any click even though onNumberChange has not been called.
            buttonGroup.add(number1, number2, number3, number4, number5, number6, number7, number8);

            add(number1).size(250, 50).pad(5);
            add(number2).size(250, 50).pad(5);
            row();
            add(number3).size(250, 50).pad(5);
            add(number4).size(250, 50).pad(5);
            row();
            add(number5).size(250, 50).pad(5);
            add(number6).size(250, 50).pad(5);
            row();
            add(number7).size(250, 50).pad(5);
            add(number8).size(250, 50).pad(5);
        }

        /**
         * Text button that shows its value through TEXT_VALUE. Clicking it passes that same value
         * to the enclosing panel's onNumberChange.
         */
        class NumberButton extends ButtonImplementations.GenericTextButton {

            NumberButton(int number) {
                super(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.TEXT_VALUE, number);

                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onNumberChange(number);
                    }
                });
            }
        }
    }
}
