/*
 * Debug command that asks the server for crate drop data for one component over a given number of
 * openings, then writes the returned statistics to a CSV file in the working directory. execute
 * checks the four arguments and, for the "open" action, sends a debug packet with the component id
 * and count. The response listener moves onto the application thread and passes the two returned
 * maps to the export step. That step writes a header row and then one row per dropped item, in the
 * order sortAndReturnArray builds from the fixed list that the constructor fills through
 * populateOrderList.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.CSVUtils;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary.EngineComponents;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ChestAnalysisCommand extends BasicCommand {

   private static final Logger logger = LoggerFactory.getLogger(ChestAnalysisCommand.class);

   /**
    * Set by execute and set again from the request's own count when its server response arrives,
    * before the file for that response is written.
    */
   private int cratesOpened;
   /**
    * Component ids whose rows come first in the CSV, in this exact order; the constructor fills it
    * once, and afterwards only sortAndReturnArray reads it.
    */
   private Array<ComponentID> orderList = new Array<ComponentID>();

   public ChestAnalysisCommand(Commands commands, String name) {
      super(commands, name);
      populateOrderList();
   }

   @Override
   public boolean execute (String[] args) {
      // Exactly four arguments are needed: action, component id, crate count and CSV name. For
      // example, {"open", id, "100", "drops"} writes drops.csv from 100 openings.
      if (args.length != 4) {
         showUsage();
         return false;
      }

      String action = args[0];
      String componentId = args[1];
      // A non-numeric count shows usage.
      try {
         cratesOpened = Integer.parseInt(args[2]);
      } catch (NumberFormatException e) {
         showUsage();
         return false;
      }
      String nameOfCSV = args[3];

      // Any other action, compared case-insensitively, still returns true but sends nothing.
      if (action.equalsIgnoreCase("open")) {
         analyseAndDebugChest(componentId, cratesOpened, nameOfCSV);
      }


      return true;
   }

   /**
    * The component id is sent as the raw string the user typed. amount is final so the listener
    * can restore it into cratesOpened when the reply arrives.
    */
   private void analyseAndDebugChest(final String componentId, final int amount, final String csvFileName) {
      DebugPacket debugPacket = new DebugPacket();
      debugPacket.set(DebugPacket.ANALYSE_AND_DEBUG_CHEST);
      ObjectMap<String, Object> encodedData = debugPacket.getEncodedData();
      encodedData.put("componentID", componentId);
      encodedData.put("amount", amount);
      debugPacket.setEncodedData(encodedData);

      debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
         @Override
         public void onResponse (final DebugPacket response) {
            // The reply is passed to Gdx.app.postRunnable so that parsing and writing the file run
            // on the libGDX application thread, whatever thread delivers the response.
            Gdx.app.postRunnable(new Runnable() {
               @Override
               public void run () {
                  // Both maps are keyed by ComponentID. Matching the header columns, one holds the
                  // total quantity given of each item and the other the number of crates that
                  // contained it.
                  ObjectIntMap<ComponentID> materialRewardAmountMap = (ObjectIntMap<ComponentID>)response.getEncodedData().get("materialRewardAmountMap");
                  ObjectIntMap<ComponentID> cratesWithMaterial = (ObjectIntMap<ComponentID>)response.getEncodedData().get("cratesWithMaterial");
                  cratesOpened = amount;

                  try {
                     // An IOException from opening or writing the file is logged, not rethrown, so
                     // a bad name only produces a log entry.
                     calculateAndExportToCSV(materialRewardAmountMap, cratesWithMaterial, csvFileName);
                  } catch (IOException e) {
                     logger.error("Problems with exporting CSV file", e);
                  }
               }
            });
         }
      });

      HttpDispatch.getInstance().dispatch(debugPacket);
   }

   /**
    * The percentage and average columns use float division, so a zero crate count or zero total
    * gives Infinity or NaN text rather than an exception.
    */
   private void calculateAndExportToCSV (ObjectIntMap<ComponentID> materialRewardAmountMap, ObjectIntMap<ComponentID> cratesWithMaterial, String pathForCSV) throws IOException {
      // The file name gets ".csv" appended and is joined to the working directory with the
      // platform separator.
      FileWriter writer = new FileWriter(System.getProperty("user.dir") + File.separator + pathForCSV + ".csv");
      try {

      configureAndAddDefaultRow(writer);

      List<String> row = new ArrayList<>();
      // The total sums every entry of the reward map, including items absent from
      // cratesWithMaterial, so the % of rewards column is measured against all rewards given.
      int totalAmountGiven = 0;
      for (ObjectIntMap.Entry<ComponentID> materialRewardAmount : materialRewardAmountMap) {
         totalAmountGiven += materialRewardAmount.value;
      }

      // Rows follow the order chosen by sortAndReturnArray, not the hash order of the map.
      Iterator<ObjectMap.Entry<ComponentID, Integer>> iterator = sortAndReturnArray(cratesWithMaterial).iterator();

      while (iterator.hasNext()) {
         ObjectMap.Entry<ComponentID, Integer> componentIDEntry = iterator.next();

         row.clear();
         //ComponentID
         if (componentIDEntry.key.getMetaData() instanceof MaterialMetaData
            && ((MaterialMetaData)componentIDEntry.key.getMetaData()).getMaterialID().getMetaData() instanceof InkMetaData) {
                  // When the underlying material carries InkMetaData, the colour name from
                  // InkColour is appended in brackets after the id name.
                  row.add(componentIDEntry.key.getIdName() + "(" + InkColour.getStringForId(((InkMetaData)((MaterialMetaData)componentIDEntry.key.getMetaData()).getMaterialID().getMetaData()).getId()) + ")");
         } else {
            row.add(componentIDEntry.key.getIdName());
         }
         //Amount of crates with drop of the material
         row.add(Integer.toString(componentIDEntry.value));

         //...Total amount given in materials
         row.add(Integer.toString(materialRewardAmountMap.get(componentIDEntry.key,0)));

         //Normalise data over the number of crates opened
         //% of crates with material
         row.add(Float.toString(componentIDEntry.value / (float)cratesOpened * 100));

         //% of rewards as materials
         row.add(Float.toString((materialRewardAmountMap.get(componentIDEntry.key,0) / (float)totalAmountGiven) * 100));
         //..Average quantity given when item drops
         row.add(Float.toString(materialRewardAmountMap.get(componentIDEntry.key,0) / (float)componentIDEntry.value));
         //..Average quantiy given per time crate opened
         row.add(Float.toString(materialRewardAmountMap.get(componentIDEntry.key,0) / (float)cratesOpened));

         // Example: with cratesOpened 100, an item found in 25 crates with 50 units out of a 200
         // total writes 25, 50, 25.0, 25.0, 2.0 and 0.5 after its name. An item missing from the
         // reward map counts as 0 units.
         CSVUtils.writeLine(writer, row);
      }

      // The writer is flushed after all rows are written and is always closed.
      writer.flush();
      } finally {
         writer.close();
      }
   }

   /**
    * Builds the row order in three groups. First come dropped ids from orderList, in list order.
    * Next come dropped ids whose model component is a ContainerMaterial, sorted by ink id. Last
    * come all remaining dropped ids. OrderedMap keeps insertion order, and the CSV writer iterates
    * that order.
    */
   private OrderedMap<ComponentID, Integer> sortAndReturnArray(ObjectIntMap<ComponentID> cratesWithMaterial) {
      OrderedMap<ComponentID, Integer> orderedMap = new OrderedMap<ComponentID, Integer>();
      Array<ComponentID> keys = cratesWithMaterial.keys().toArray();

      for (ComponentID componentID : orderList) {
         // Passing false makes contains compare by equals rather than by identity.
         if (keys.contains(componentID, false)) {
            orderedMap.put(componentID, cratesWithMaterial.get(componentID, 0));
         }
      }

      Array<ComponentID> containers = new Array<>();
      for (int i = 0; i < keys.size; i++) {
         // Containers are detected from the model component that the engine reference holds for
         // the key, not from the key's metadata.
         if (Sandship.API().Components().engineReference(keys.get(i)).modelComponent instanceof ContainerMaterial) {
            containers.add(keys.get(i));
         }
      }

      containers.sort(new Comparator<ComponentID>() {
         @Override
         public int compare (ComponentID o1, ComponentID o2) {
            // If either side lacks metadata, or either is not an ink material, the pair compares
            // as equal.
            if (o1.getMetaData() == null || o2.getMetaData() == null) {
               return 0;
            }
            if (o1.getMetaData() instanceof MaterialMetaData && o2.getMetaData() instanceof MaterialMetaData) {
               MaterialMetaData o1a = (MaterialMetaData)o1.getMetaData();
               MaterialMetaData o2a = (MaterialMetaData)o2.getMetaData();
               if (o1a.getMaterialID().getMetaData() instanceof InkMetaData && o2a.getMaterialID().getMetaData() instanceof InkMetaData) {
                  InkMetaData a = (InkMetaData)o1a.getMaterialID().getMetaData();
                  InkMetaData b = (InkMetaData)o2a.getMaterialID().getMetaData();

                  // Example: ink ids 3 and 7 give 3 - 7 = -4, which sorts the container with id 3
                  // first.
                  return a.getId() - b.getId();
               }
            }
            return 0;
         }
      });

      // A container already placed from orderList keeps its earlier position, because
      // OrderedMap.put on an existing key only replaces the value.
      for (ComponentID containerID: containers) {
         orderedMap.put(containerID, cratesWithMaterial.get(containerID, 0));
      }

      // Ids that are neither listed nor containers are appended last, in the order of the keys
      // array.
      for (ComponentID allID: keys) {
         if (!orderedMap.containsKey(allID) && !containers.contains(allID, false)) {
            orderedMap.put(allID, cratesWithMaterial.get(allID, 0));
         }
      }

      return orderedMap;
   }

   /**
    * These seven titles must stay in the same order as the seven values added to each row in
    * calculateAndExportToCSV.
    */
   private void configureAndAddDefaultRow (FileWriter writer) throws IOException {
      List<String> row = new ArrayList<>();
      row.add("Item");
      row.add("Crates With Item");
      row.add("Total Number of Item");

      row.add("% of Crates that Drop Item");
      row.add("% of Rewards that are Items");
      row.add("Avg Quantity Given when a Crate Drops Item");
      row.add("Avg Quantity of Item Given per Crate Open");

      CSVUtils.writeLine(writer, row);
   }

   /**
    * The constructor calls this. The datastick ids run from T1 to T4 within R1, then repeat for
    * R2, R3 and R4, and the misc ids follow.
    */
   private void populateOrderList () {
      //Datasticks
      orderList.add(EngineComponents.DATASTICKT1R1EC);
      orderList.add(EngineComponents.DATASTICKT2R1EC);
      orderList.add(EngineComponents.DATASTICKT3R1EC);
      orderList.add(EngineComponents.DATASTICKT4R1EC);
      orderList.add(EngineComponents.DATASTICKT1R2EC);
      orderList.add(EngineComponents.DATASTICKT2R2EC);
      orderList.add(EngineComponents.DATASTICKT3R2EC);
      orderList.add(EngineComponents.DATASTICKT4R2EC);
      orderList.add(EngineComponents.DATASTICKT1R3EC);
      orderList.add(EngineComponents.DATASTICKT2R3EC);
      orderList.add(EngineComponents.DATASTICKT3R3EC);
      orderList.add(EngineComponents.DATASTICKT4R3EC);
      orderList.add(EngineComponents.DATASTICKT1R4EC);
      orderList.add(EngineComponents.DATASTICKT2R4EC);
      orderList.add(EngineComponents.DATASTICKT3R4EC);
      orderList.add(EngineComponents.DATASTICKT4R4EC);

      //Misc
      orderList.add(EngineComponents.PURIFICATIONRODEC);
      orderList.add(EngineComponents.ECHOMETEREC);
      orderList.add(EngineComponents.SHIELDOSCILLATOREC);
      orderList.add(EngineComponents.SUBSTANCECAPACITOREC);
      orderList.add(EngineComponents.SHPTILEIEC);
      orderList.add(EngineComponents.NANOCLARIFICATOREC);
      orderList.add(EngineComponents.OVERSHIFTRESONATOREC);
      orderList.add(EngineComponents.TIMEREDIRECTOREC);
      orderList.add(EngineComponents.JIENKOHDIODEEC);
      orderList.add(EngineComponents.NORMRETRACTOREC);
      orderList.add(EngineComponents.ECHOJAMMEREC);
      orderList.add(EngineComponents.SHPTILEIIEC);

      orderList.add(EngineComponents.SHPTILEIIIEC);
      orderList.add(EngineComponents.FIELDINDUCEREC);
      orderList.add(EngineComponents.KAZIMIROVERSHIFTEREC);
      orderList.add(EngineComponents.CLARITYINJECTOREC);
      orderList.add(EngineComponents.NORMWELLSTABILIZEREC);
      orderList.add(EngineComponents.SHPTILEIVEC);

      orderList.add(EngineComponents.OVERWELLLASSOEEC);
      orderList.add(EngineComponents.LIVOWSKISWEATEREC);
      orderList.add(EngineComponents.WAVECOLLAPSEREC);
      orderList.add(EngineComponents.SPACEWARPEREC);
      orderList.add(EngineComponents.SELFHEALINGPLANEEC);
      orderList.add(EngineComponents.BIOFASTFORWARDEREC);

      orderList.add(EngineComponents.PLANCKTICKEREC);
      orderList.add(EngineComponents.TRILAXQUANTIFIEREC);
      orderList.add(EngineComponents.TRILAXPUSHEREC);
      orderList.add(EngineComponents.SHPTILEVEC);
      orderList.add(EngineComponents.NORMWELLBRIDGEEC);
      orderList.add(EngineComponents.TIMEFLOWTRANSISTOREC);
      orderList.add(EngineComponents.TRILAXHEATEREC);
   }

   @Override
   public String getShortHelpString () {
      return "Gather data on crate drops for a specific crate.";
   }

   @Override
   public String getUsageExample () {
      return "chestdebug open [componentID] [amount] [csv_name_to_export]";
   }
}
