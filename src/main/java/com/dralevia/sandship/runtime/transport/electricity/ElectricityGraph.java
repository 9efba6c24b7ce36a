/*
 * Tracks which electrical items share power: each item passed to add becomes a Node whose area of
 * effect is its footprint widened by two grid cells, nodes whose areas overlap are linked, and
 * each connected group of linked nodes becomes a SubNetwork. Consumers hang off every node whose
 * area covers one of their footprint cells, and are admitted only while a subnetwork's theoretical
 * production exceeds its theoretical consumption by at least their requirement. Each structural
 * add or remove re-runs a depth-first search that assigns component indices and marks articulation
 * points, then rebuilds all subnetworks from the node list, so subnetwork objects and colours do
 * not survive such changes. update() then splits current production among consumers in list order.
 */
package com.dralevia.sandship.runtime.transport.electricity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricRepeaterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.REGGeneratorModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

/**
 * Owns one graph component and keeps each item's in-network flag in step with it: add and addChild
 * set the flag, while remove and removeChild clear it and zero the item's potential electricity.
 */
public class ElectricityGraph {

    private static final Logger logger = LoggerFactory.getLogger(ElectricityGraph.class);

    private final UndirectedGraphComponent undirectedGraphComponent = new UndirectedGraphComponent();

    public UndirectedGraphComponent getUndirectedGraphComponent() {
        return undirectedGraphComponent;
    }

    public ElectricityGraph() {
    }

    /**
     * addNode links the new node to overlapping existing nodes before rebuildTree regroups
     * everything, so an item whose area overlaps two subnetworks merges them into one. The item's
     * position and size are read once, in the Node constructor.
     */
    public void add(NetworkItemModel networkItemModel) {
        networkItemModel.setInElectricityNetwork(true);

        undirectedGraphComponent.addNode(new Node(networkItemModel));
        undirectedGraphComponent.rebuildTree();

        logger.debug("added aoe provider: " + networkItemModel);

    }


    /**
     * Attaches the item to each subnetwork that passes both the capacity and footprint checks. The
     * rebuild afterwards recreates subnetworks from the nodes' child lists, which is where
     * SubNetwork.addChild recorded the item.
     */
    public void addChild(NetworkItemModel networkItemModel) {
        networkItemModel.setInElectricityNetwork(true);

        undirectedGraphComponent.addChild(networkItemModel);
        undirectedGraphComponent.rebuildTree();

        logger.debug("added child: " + networkItemModel);
    }

    /**
     * Returns true as soon as one subnetwork has enough spare theoretical production for the item
     * and covers a cell under its footprint; with no subnetworks it returns false. Example:
     * production 10 and consumption 7 admit a requirement of 3 but not 4.
     */
    public boolean canAddChild(NetworkItemModel networkItemModel) {
        IntMap<SubNetwork> subNetworks = undirectedGraphComponent.subNetworks;
        for (SubNetwork subNetwork : subNetworks.values()) {

            boolean deny = false;
            if (!subNetwork.canAddConsumer(networkItemModel)) {
                deny = true;
            }

            // The footprint test runs only after the capacity test passed, the same order
            // UndirectedGraphComponent.addChild uses.
            if (!deny && !subNetwork.canAddChild(networkItemModel)) {
                deny = true;
            }

            if (!deny) {
                return true;
            }

        }

        return false;
    }

    /**
     * Removing a node can split its subnetwork, so after the rebuild each resulting subnetwork
     * sheds consumers until theoretical production covers consumption.
     */
    public void remove(NetworkItemModel networkItemModel) {
        networkItemModel.setInElectricityNetwork(false);
        networkItemModel.setPotentialElectricity(0);

        // disconnectAll also takes one electricity connection off every consumer held by the
        // removed node.
        undirectedGraphComponent.removeNodeForNetworkItemModel(networkItemModel);
        undirectedGraphComponent.rebuildTree();

        for (SubNetwork subNetwork : undirectedGraphComponent.subNetworks.values()) {
            subNetwork.recalculate();
            int totalTheoreticalConsumption = subNetwork.getTotalTheoreticalConsumption();
            int totalTheoreticalProduction = subNetwork.getTotalTheoreticalProduction();

            // A subnetwork with no production loses every child, and the later subnetworks are
            // still checked in this call.
            if (totalTheoreticalProduction == 0) {
                subNetwork.removeAllChildren();
                continue;
            }
            // Sheds the last child in list order one at a time; peek returns the final element and
            // removeChild recalculates, so the totals are re-read each pass. Example: production
            // 10 with children needing 4, 5 and 6 drops the 6 and stops at consumption 9.
            while (totalTheoreticalProduction < totalTheoreticalConsumption) {
                Array<NetworkItemModel> childrenInNetwork = subNetwork.getChildrenInNetwork();
                NetworkItemModel networkItemModel1 = childrenInNetwork.peek();
                subNetwork.removeChild(networkItemModel1);

                totalTheoreticalConsumption = subNetwork.getTotalTheoreticalConsumption();
                totalTheoreticalProduction = subNetwork.getTotalTheoreticalProduction();
            }
        }
    }

    /**
     * Unlike remove, this leaves the node graph alone and skips the rebuild; the item is dropped
     * from every subnetwork's list and from each node holding it.
     */
    public void removeChild(NetworkItemModel networkItemModel) {
        networkItemModel.setInElectricityNetwork(false);
        networkItemModel.setPotentialElectricity(0);

        for (SubNetwork subNetwork : undirectedGraphComponent.subNetworks.values()) {
            subNetwork.removeChild(networkItemModel);
        }
    }

    /**
     * Classifies an item as a consumer: ElectricRepeaterModel and REGGeneratorModel items never
     * are, a power bank is one only while not in input mode, and any other item is one exactly
     * when it does not produce electricity.
     */
    public boolean isElectricityChild(NetworkItemModel networkItemModel) {
        if (networkItemModel instanceof ElectricRepeaterModel) {
            return false;
        }
        if (networkItemModel instanceof ElectricPowerBankModel) {
            ElectricPowerBankModel electricPowerBankModel = (ElectricPowerBankModel) networkItemModel;

            return !electricPowerBankModel.isInput();
        }
        if (networkItemModel instanceof REGGeneratorModel) {
            return false;
        }

        return !networkItemModel.isProducesElectricity();
    }



    /**
     * Only redistributes current production inside each subnetwork and changes no structure, so it
     * works on whatever the last rebuild produced.
     */
    public void update() {
        IntMap<SubNetwork> subNetworks = undirectedGraphComponent.getSubNetworks();

        for (SubNetwork subNetwork : subNetworks.values()) {
            subNetwork.update();
        }
    }

    /**
     * Appends the item's area of effect: its integer-truncated bounds widened by two cells on
     * every side, with end bounds exclusive. Example: position (10, 5) and size 2 by 1 give x 8 to
     * 13 and y 3 to 7, thirty new IntVec objects. The target array is not cleared first.
     */
    public static void getElectricityAOE(NetworkItemModel networkItemModel, Array<ElectricityGraph.IntVec> gridPositionsForSubNetwork) {
        Position position = networkItemModel.getPosition();
        Size size = networkItemModel.getSize();

        int startX = (int) position.getX();
        int startY = (int) position.getY();
        int endX = (int) (position.getX() + size.getWidth());
        int endY = (int) (position.getY() + size.getHeight());

        // The margin in cells around the footprint, and so how far apart two items can sit while
        // their areas still overlap.
        int da = 2;
        startX -= da;
        startY -= da;
        endX += da;
        endY += da;
        for (int x = startX; x < endX; x++) {
            for (int y = startY; y < endY; y++) {
                IntVec intVec = new IntVec().set(x, y);
                gridPositionsForSubNetwork.add(intVec);
            }
        }
    }



    /**
     * Exercises the search on seven nodes. Tracing the code, the first pass puts all seven in
     * group 0 with C and D as articulation points; after D is removed, A, B, C and G stay in group
     * 0 with B and C as articulation points, and E and F form group 1.
     */
    public static void main(String[] args) {

        UndirectedGraphComponent component = new UndirectedGraphComponent();
        Node nodeA = new Node(new ElectricRepeaterModel());
        Node nodeB = new Node(new ElectricRepeaterModel());
        Node nodeC = new Node(new ElectricRepeaterModel());
        Node nodeD = new Node(new ElectricRepeaterModel());
        Node nodeE = new Node(new ElectricRepeaterModel());
        Node nodeF = new Node(new ElectricRepeaterModel());
        Node nodeG = new Node(new ElectricRepeaterModel());

        nodeA.connectTo(nodeB);
        nodeA.connectTo(nodeD);
        nodeB.connectTo(nodeC);
        nodeC.connectTo(nodeG);
        nodeC.connectTo(nodeD);
        nodeD.connectTo(nodeE);
        nodeD.connectTo(nodeF);
        nodeE.connectTo(nodeF);

        // This component has no subnetworks, so addNode links nothing itself; every edge comes
        // from the connectTo calls above.
        component.addNode(nodeA);
        component.addNode(nodeB);
        component.addNode(nodeC);
        component.addNode(nodeD);
        component.addNode(nodeE);
        component.addNode(nodeF);
        component.addNode(nodeG);




        // getArticulationNodes resets again on its own; the passed array only collects the result,
        // which is discarded here.
        component.reset();
        component.getArticulationNodes(new Array<>());

        for (Node node : component.nodes) {
            logger.info(node + " " + node.isArticulationPoint + " " + node.groupIndex);
        }


        component.removeNode(nodeD);

        logger.info("-------");
        logger.info("removed: " + nodeD);
        logger.info("-------");

        component.reset();
        component.getArticulationNodes(new Array<>());

        for (Node node : component.nodes) {
            logger.info(node + " " + node.isArticulationPoint + " " + node.groupIndex);
        }
    }

    /**
     * Mutable grid cell whose equality and hash depend only on x and y, so it can serve as a hash
     * key; a stored key must not be changed, or its hash no longer matches its bucket.
     */
    public static class IntVec {
        int x, y;

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }


        public String toString() {
            return "ElectricityGraph.IntVec(x=" + this.getX() + ", y=" + this.getY() + ")";
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        public IntVec set(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public boolean equals(Object obj) {
            return obj instanceof IntVec && this.x == ((IntVec) obj).x && this.y == ((IntVec) obj).y;
        }

        /**
         * Standard 31-multiplier mix: (3, 4) gives (1 * 31 + 3) * 31 + 4 = 1058.
         */
        public int hashCode() {
            int hashCode = 1;
            hashCode = hashCode * 31 + this.x;
            hashCode = hashCode * 31 + this.y;
            return hashCode;
        }
    }


        /**
         * Graph vertex for one area-of-effect item. Its cell list is computed once in the
         * constructor from the item's position and size at that moment, and adjacency stays
         * symmetric because connectTo writes both sides.
         */
        public static class Node {
            /**
             * Shared by all nodes, so each new node takes the next character as the display name
             * used by toString.
             */
            static char sname = 'a';
            // OTHER FIELDS
            boolean isArticulationPoint;
            /**
             * Component index written by the last search; nodes with equal values end up in the
             * same SubNetwork.
             */
            int groupIndex;
            Array<Node> connectedNodes = new Array<>();
            Array<IntVec> gridLocations = new Array<>();
            NetworkItemModel networkItemModel;
            /**
             * Consumers whose footprint touches this node's cells; rebuildTree refills subnetwork
             * child lists from these, so they outlive the subnetwork objects.
             */
            Array<NetworkItemModel> children = new Array<>();

            // UTILITY -- DFS/TARJAN's
            private boolean visited;
            private Node parent = null;
            /**
             * visitNumber is the discovery order; low is the smallest discovery number reachable
             * from the subtree through one back edge.
             */
            private int visitNumber = 0;
            private int low;
            char name = sname++;

            public Node(NetworkItemModel networkItemModel) {
                this.networkItemModel = networkItemModel;

                getElectricityAOE(networkItemModel, gridLocations);
            }

            public Array<Node> getConnectedNodes() {
                return connectedNodes;
            }

            public NetworkItemModel getNetworkItemModel() {
                return networkItemModel;
            }

            public Array<NetworkItemModel> getChildren() {
                return children;
            }

            @Override
            public String toString() {
                return name + "";
            }

            /**
             * Appends to both lists without checking whether the edge already exists.
             */
            public void connectTo(Node other) {
                connectedNodes.add(other);
                other.connectedNodes.add(this);
            }

            /**
             * Clears search state; groupIndex is left alone because the search assigns a fresh
             * value to every node.
             */
            public void reset() {
                this.visited = false;
                this.visitNumber = 0;
                this.parent = null;
                this.low = 0;
                this.isArticulationPoint = false;
            }

            /**
             * Removes this node from each neighbour's list by identity, leaves its own lists as
             * they are, and takes one electricity connection off each consumer it held, matching
             * the one added per node in SubNetwork.addChild.
             */
            public void disconnectAll() {
                for(int i = 0; i < connectedNodes.size; i++) {
                    Node node = connectedNodes.get(i);
                    boolean removed = node.connectedNodes.removeValue(this, true);
                    if (!removed) {
                        System.err.println("Failure to disconnect");
                    }
                }

                for(int i = 0; i < children.size; ++i) {
                    children.get(i).removeElectricityConnection();
                }
            }
        }

        /**
         * Holds the node list, an item-to-node index and the subnetworks keyed by component index.
         * The search fields below are shared across recursive calls, so only one search may run at
         * a time.
         */
        public static class UndirectedGraphComponent {

            /**
             * Keys run from 0 to k-1 for k components, in the order each component's first node
             * appears in the node list.
             */
            IntMap<SubNetwork> subNetworks = new IntMap<SubNetwork>();

            public IntMap<SubNetwork> getSubNetworks() {
                return subNetworks;
            }

            Array<Node> nodes = new Array<>();
            ObjectMap<NetworkItemModel, Node> networkNodeMap = new ObjectMap<>();

            // UTILITY
            int counter = 0;
            /**
             * counter hands out discovery numbers, outComingEdge counts the current root's DFS
             * children and groupIndex is the index given to the component being searched.
             */
            int outComingEdge = 0;
            int groupIndex = 0;

            public UndirectedGraphComponent() {
            }

            /**
             * Links the node only to subnetworks that exist now: canAddAOE tests overlap with the
             * subnetwork's combined cells, then connect finds which members overlap. A node
             * overlapping nothing stays isolated and becomes its own subnetwork on rebuild.
             */
            public void addNode(Node toBeAdded) {
                nodes.add(toBeAdded);
                networkNodeMap.put(toBeAdded.networkItemModel, toBeAdded);

                for(SubNetwork subNetwork : subNetworks.values()) {

                    boolean isValid = subNetwork.canAddAOE(toBeAdded.networkItemModel);
                    if (isValid) {
                        subNetwork.connect(toBeAdded);
                    }
                }
            }

            /**
             * Unlike ElectricityGraph.canAddChild, this attaches the item to every subnetwork that
             * passes, not only the first.
             */
            public void addChild(NetworkItemModel networkItemModel) {
                for (SubNetwork subNetwork : subNetworks.values()) {
                    boolean deny = false;
                    if (!subNetwork.canAddConsumer(networkItemModel)) {
                        deny = true;
                    }

                    if (!deny && !subNetwork.canAddChild(networkItemModel)) {
                        deny = true;
                    }

                    if (!deny) {
                        subNetwork.addChild(networkItemModel);
                    }
                }
            }

            public void removeNodeForNetworkItemModel(NetworkItemModel networkItemModel) {
                Node node = networkNodeMap.get(networkItemModel);
                removeNode(node);
            }

            /**
             * The node leaves the list and the index before its edges are cut.
             */
            public void removeNode(Node toBeRemoved) {
                boolean removed = nodes.removeValue(toBeRemoved, true);
                networkNodeMap.remove(toBeRemoved.networkItemModel);
                if (!removed) {
                    System.err.println("Failure to remove node");
                }
                toBeRemoved.disconnectAll();
            }

            /**
             * Must follow every node addition or removal: group indices are valid only after the
             * search, and subnetworks are rebuilt from scratch. Resetting colourIndex gives the
             * first subnetwork the first colour each time.
             */
            public void rebuildTree() {
                reset();
                subNetworks.clear();
                SubNetwork.colourIndex = 0;
                // null skips collecting articulation points; only groupIndex is needed here.
                getArticulationNodes(null);
                for(Node node : nodes) {
                    int groupIndex = node.groupIndex;
                    if (subNetworks.containsKey(groupIndex)) {
                        subNetworks.get(groupIndex).addAOE(node);
                        // The child list order follows node order, which sets power priority in
                        // update and the shedding order in remove.
                        subNetworks.get(groupIndex).addChildrenIfNotExists(node.children);
                    } else {
                        SubNetwork subNetwork = new SubNetwork();
                        subNetwork.addAOE(node);
                        subNetwork.addChildrenIfNotExists(node.children);

                        subNetworks.put(groupIndex, subNetwork);
                    }
                }

                // Totals are computed only after every node and child of the group is in place.
                IntMap.Entries<SubNetwork> entries = subNetworks.entries();
                while (entries.hasNext()) {
                    IntMap.Entry<SubNetwork> next = entries.next();
                    SubNetwork subNetwork = next.value;
                    subNetwork.recalculate();
                }

            }

            private void reset() {
                this.counter = 0;
                for (Node node : nodes) {
                    node.reset();
                }
            }

            /**
             * Searches from each unvisited node in list order, so each root starts a new component
             * and group index. A root is an articulation point only with more than one DFS child,
             * which the low-link test in the recursion cannot see.
             */
            public void getArticulationNodes(Array<Node> nodes) {
                if (nodes != null) {
                    nodes.clear();
                }

                this.reset();

                this.groupIndex = 0;
                for (int i = 0; i < this.nodes.size; ++i) {
                    Node u = this.nodes.get(i);
                    if (u.visited == false) {
                        this.outComingEdge = 0;
                        findArticulationPoint(u, u, null);
                        if (this.outComingEdge > 1) { // Checking root articulation
                            // special case
                            u.isArticulationPoint = true;
                        }
                        groupIndex++;
                    }
                }
                if (nodes != null) {
                    for (Node node : this.nodes) {
                        if (node.isArticulationPoint == true) {
                            nodes.add(node);
                        }
                    }
                }
            }

            /**
             * Low-link search where v is u's DFS parent, null at the root. A non-root u is an
             * articulation point when a DFS child y cannot reach above u, that is low(y) >=
             * visitNumber(u). Recursion depth grows with the longest DFS path.
             */
            private void findArticulationPoint(Node root, Node u, Node v) {
                // count the DFS children of the root
                if (root == v) {
                    outComingEdge += 1;
                }
                // every node reached from the same root shares one group index

                u.groupIndex = groupIndex;

                u.visited = true;
                u.low = this.counter++;
                u.visitNumber = u.low;

                for (int i = 0; i < u.connectedNodes.size; ++i) {
                    Node y = u.connectedNodes.get(i);

                    // Skips the tree edge back to the parent so it is not taken for a back edge.
                    if (y == v) {
                        continue;
                    }

                    if (y.visited == false) {
                        findArticulationPoint(root, y, u);
                        u.low = Math.min(u.low, y.low);
                        if ((u.visitNumber <= y.low) && !(root == u)) {
                            u.isArticulationPoint = true;
                        }
                    } else {
                        // back edge
                        u.low = Math.min(u.low, y.visitNumber);
                    }
                }
            }
        }

        /**
         * One connected group of area nodes with the consumers they cover. The grid map counts,
         * per cell, how many member nodes cover it; the theoretical totals are valid only after
         * recalculate.
         */
        public static class SubNetwork {
            /**
             * Static and reset by rebuildTree, so colours go out in creation order and repeat
             * after eight.
             */
            public static int colourIndex = 0;
            Array<ElectricityGraph.Node> aoeInSubNetwork = new Array<ElectricityGraph.Node>();
            Array<NetworkItemModel> childrenInNetwork = new Array<NetworkItemModel>();
            ObjectIntMap<IntVec> gridPositionsForSubNetwork = new ObjectIntMap<IntVec>();

            private int totalTheoreticalConsumption;
            private int totalTheoreticalProduction;
            private int availableElectricity = 0;

            public Array<ElectricityGraph.Node> getAoeInSubNetwork() {
                return aoeInSubNetwork;
            }

            public Array<NetworkItemModel> getChildrenInNetwork() {
                return childrenInNetwork;
            }

            public ObjectIntMap<IntVec> getGridPositionsForSubNetwork() {
                return gridPositionsForSubNetwork;
            }

            public int getTotalTheoreticalProduction() {
                return totalTheoreticalProduction;
            }

            public int getTotalTheoreticalConsumption() {
                return totalTheoreticalConsumption;
            }

            public Color getColor() {
                return color;
            }

            private Color[] colors = new Color[]{
                    new Color(1.0f, 1.0f, 1.0f, 0.2f),
                    new Color(0.0f, 1.0f, 1.0f, 0.2f),
                    new Color(0.0f, 0.0f, 1.0f, 0.2f),
                    new Color(1.0f, 0.0f, 1.0f, 0.2f),
                    new Color(1.0f, 0.0f, 0.0f, 0.2f),
                    new Color(1.0f, 1.0f, 0.0f, 0.2f),
                    new Color(0.5f, 0.2f, 0.3f, 0.2f),
                    new Color(0.2f, 0.4f, 0.8f, 0.2f)
            };

            /**
             * Scratch key used only for lookups; it is overwritten for each cell and never stored
             * in a map.
             */
            IntVec tempIntVec = new IntVec();
            private Color color;

            /**
             * colors is an instance field, so its initialiser has already run when this body
             * indexes it.
             */
            public SubNetwork() {
                color = colors[colourIndex++ % colors.length];
            }

            /**
             * Sums production of powered-on nodes only, then hands it to children greedily in list
             * order.
             */
            public void update() {
                int currentAvailableElectricity = getCurrentAvailableElectricity();

                this.availableElectricity = currentAvailableElectricity;

                // repeaters are powered whenever the subnetwork has electricity
                for (ElectricityGraph.Node node : aoeInSubNetwork) {
                    if (node.getNetworkItemModel() instanceof ElectricRepeaterModel) {
                        if (currentAvailableElectricity > 0) {
                            node.getNetworkItemModel().setPoweredOn(true);
                        } else {
                            node.getNetworkItemModel().setPoweredOn(false);
                        }
                    }
                }


                int used = 0;
                for (NetworkItemModel child : childrenInNetwork) {

                    // electricity of this subnet only, based on all generators.
                    int available = availableElectricity - used;

                    int electricityRequiredToFunction = child.getElectricityRequiredToFunction();

                    // Example: 10 available and children needing 4, 8 and 3: the first gets 4 and
                    // powers on, the second gets the remaining 6 but stays off, the third gets 0
                    // and stays off. A child needing 0 is always powered on.
                    int allocatedForChild = Math.min(electricityRequiredToFunction, available);

                    boolean isPoweredOn = electricityRequiredToFunction <= available;
                    child.setPoweredOn(isPoweredOn);
                    child.setPotentialElectricity(allocatedForChild);

                    used += allocatedForChild;

                    // for now we only redirect the maximum of current available electricity,
                    // so this is all good.
                }

            }

            /**
             * Both totals start from zero. Production sums every AOE node, whatever its powered
             * state, and consumption sums what every child requires.
             */
            public void recalculate() {
                totalTheoreticalProduction = 0;
                totalTheoreticalConsumption = 0;
                for (ElectricityGraph.Node electricityNode : aoeInSubNetwork) {
                    totalTheoreticalProduction += electricityNode.networkItemModel.getElectricityProduced();
                }

                for (NetworkItemModel child : childrenInNetwork) {
                    totalTheoreticalConsumption += child.getElectricityRequiredToFunction();
                }
            }

            /**
             * Unlike recalculate, nodes that are off add nothing, so this can fall below
             * totalTheoreticalProduction.
             */
            private int getCurrentAvailableElectricity() {
                int currentProduction = 0;
                for (ElectricityGraph.Node node : aoeInSubNetwork) {
                    if (node.networkItemModel.isPoweredOn()) {
                        currentProduction += node.networkItemModel.getElectricityProduced();
                    }
                }

                return currentProduction;
            }

            /**
             * Each stored key is the node's own IntVec, and the count per cell rises by one per
             * covering node; two overlapping nodes leave 2 on each shared cell.
             */
            public void addAOE(ElectricityGraph.Node toBeAdded) {
                aoeInSubNetwork.add(toBeAdded);

                for(int i = 0; i < toBeAdded.gridLocations.size; ++i) {
                    IntVec location = toBeAdded.gridLocations.get(i);

                    gridPositionsForSubNetwork.getAndIncrement(location, 0, 1);
                }
            }

            /**
             * Lists the item once, then scans its footprint (truncated position and size, no
             * margin) and registers it at most once on each node whose cells include any footprint
             * cell, with one electricity connection per such node. Totals are not recalculated
             * here.
             */
            public void addChild(NetworkItemModel networkItemModel) {
                Position position = networkItemModel.getPosition();
                Size size = networkItemModel.getSize();

                int bx1 = (int) position.getX();
                int by1 = (int) position.getY();

                int bwidth = (int) size.getWidth();
                int bheight = (int) size.getHeight();

                childrenInNetwork.add(networkItemModel);

                for (int bx = bx1; bx < bx1 + bwidth; ++bx) {
                    for (int by = by1; by < by1 + bheight; ++by) {
                        tempIntVec.set(bx, by);
                        for (ElectricityGraph.Node node : aoeInSubNetwork) {

                            // Keeps a node that already holds this child from taking it again on a
                            // later cell.
                            if (node.children.contains(networkItemModel, true)) {
                                continue;
                            }

                            if (node.gridLocations.contains(tempIntVec, false)) {
                                node.children.add(networkItemModel);
                                networkItemModel.addElectricityConnection();
                            }
                        }
                    }
                }
            }

            /**
             * Drops one connection for each node that held the child, matching addChild, then
             * refreshes the totals.
             */
            public void removeChild(NetworkItemModel networkItemModel) {
                childrenInNetwork.removeValue(networkItemModel, true);
                for (ElectricityGraph.Node node : aoeInSubNetwork) {
                    boolean val = node.children.removeValue(networkItemModel, true);
                    if (val) {
                        networkItemModel.removeElectricityConnection();
                    }
                }
                recalculate();
            }

            /**
             * After the recalculate consumption is 0 while production is unchanged.
             */
            public void removeAllChildren() {
                for (ElectricityGraph.Node node : aoeInSubNetwork) {
                    for (int i = 0; i < node.children.size; ++i) {
                        node.children.get(i).removeElectricityConnection();
                    }
                    node.children.clear();
                }

                childrenInNetwork.clear();
                recalculate();
            }

            /**
             * Builds the candidate's widened area and returns true on the first cell this
             * subnetwork already covers.
             */
            public boolean canAddAOE(NetworkItemModel networkItemModel) {
                Array<ElectricityGraph.IntVec> gridPositionsForSubNetwork = new Array<ElectricityGraph.IntVec>();

                getElectricityAOE(networkItemModel, gridPositionsForSubNetwork);

                for (int i = 0; i < gridPositionsForSubNetwork.size; ++i) {
                    ElectricityGraph.IntVec intVec = gridPositionsForSubNetwork.get(i);

                    // check the new AOE against this subnetwork's grid
                    if (this.gridPositionsForSubNetwork.containsKey(intVec)) {
                        return true;
                    }
                }

                return false;
            }

            /**
             * Uses theoretical totals rather than current production, so powered-off producers
             * still count as capacity.
             */
            public boolean canAddConsumer(NetworkItemModel networkItemModel) {
                int newConsumption = networkItemModel.getElectricityRequiredToFunction();

                int availableleft = this.totalTheoreticalProduction - this.totalTheoreticalConsumption;

                return availableleft >= newConsumption;
            }

            /**
             * Uses the bare footprint with no margin, so a consumer qualifies only when it sits on
             * a covered cell.
             */
            public boolean canAddChild(NetworkItemModel networkItemModel) {
                Position position = networkItemModel.getPosition();
                Size networkItemModelSize = networkItemModel.getSize();

                int bx1 = (int) position.getX();
                int by1 = (int) position.getY();

                int bwidth = (int) networkItemModelSize.getWidth();
                int bheight = (int) networkItemModelSize.getHeight();

                for (int bx = bx1; bx < bx1 + bwidth; ++bx) {
                    for (int by = by1; by < by1 + bheight; ++by) {
                        tempIntVec.set(bx, by);
                        if (gridPositionsForSubNetwork.containsKey(tempIntVec)) {
                            return true;
                        }
                    }
                }

                return false;
            }

            /**
             * Links the new node to each member that shares at least one cell with it.
             */
            public void connect(ElectricityGraph.Node toBeAdded) {
                for (int i = 0; i < aoeInSubNetwork.size; ++i) {
                    ElectricityGraph.Node existingAOE = aoeInSubNetwork.get(i);

                    for (int j = 0; j < toBeAdded.gridLocations.size; ++j) {
                        IntVec location = toBeAdded.gridLocations.get(j);

                        if (existingAOE.gridLocations.contains(location, false)) {
                            toBeAdded.connectTo(existingAOE);
                        }
                    }
                }
            }

            /**
             * Compares by identity, so a child reached from several nodes of the group enters
             * once.
             */
            public void addChildrenIfNotExists(Array<NetworkItemModel> children) {
                for(int i = 0; i < children.size; ++i) {
                    NetworkItemModel child = children.get(i);
                    if (!this.childrenInNetwork.contains(child, true)) {
                        this.childrenInNetwork.add(child);
                    }
                }
            }
        }




}
