/*
 * Maps integer indices to InsideChunk entries and looks one up by index, falling back to the
 * highest index present. set deep-copies every entry from another config, while copy returns an
 * empty config.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class LevelChunkConfig extends ModelComponent {

    @EditorProperty(description = "chunks", name = "Chunks")
    ObjectMap<Integer, InsideChunk> chunks = new ObjectMap<>();

    public ObjectMap<Integer, InsideChunk> getChunks() {
        return chunks;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new LevelChunkConfig();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        LevelChunkConfig model = ((LevelChunkConfig) component);
        chunks.clear();

        // Each entry gets its own InsideChunk: copy makes a blank one and set fills its Cost, so
        // the two configs share no chunk objects.
        for (ObjectMap.Entry<Integer, InsideChunk> entry : model.chunks) {
            InsideChunk original = entry.value;
            InsideChunk copied = original.copy();
            chunks.put(entry.key, copied.set(original));
        }

        return super.set(component);
    }

    /**
     * With keys 0, 1 and 3, index 1 gives chunk 1, while 2 and 7 both give chunk 3. The int index
     * is boxed to Integer for the lookup.
     */
    public InsideChunk getInsideChunkForIndex(int index) {
        if(chunks.get(index) == null) {
            // Returns InsideChunk with highest index
            int highestIndex = 0;
            for (ObjectMap.Entry<Integer, InsideChunk> entry : chunks) {
                if(entry.key > highestIndex) {
                    highestIndex = entry.key;
                }
            }
            return chunks.get(highestIndex);
        } else {
            return chunks.get(index);
        }
    }
    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
