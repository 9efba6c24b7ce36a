package com.dralevia.sandship.runtime.transport.electricity;

import org.junit.Test;

public class ElectricityGraphTest {
    /** The class's own demo builds a seven-node graph, finds its articulation points, removes one node and finds them again. */
    @Test
    public void theDemoRunsThrough() {
        ElectricityGraph.main(new String[0]);
    }
}
