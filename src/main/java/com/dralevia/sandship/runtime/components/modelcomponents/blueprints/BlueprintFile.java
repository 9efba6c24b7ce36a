/*
 * Model component that holds a path string and turns it into a libGDX internal file handle. set
 * takes the path from another BlueprintFile, while copy only produces an empty-path instance that
 * set can then fill.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.blueprints;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;

public class BlueprintFile extends ModelComponent  {


    protected String fileNameAndPath = "";

    public BlueprintFile() {

    }

    public BlueprintFile(String fileNameAndPath) {
        this.fileNameAndPath = fileNameAndPath;
    }

    public String getFileNameAndPath() {
        return fileNameAndPath;
    }

    @Override
    public <T extends Component> T set(T blueprintTemplateModel) {
        super.set(blueprintTemplateModel);
        Component.compatibleModelCheck(blueprintTemplateModel, this);
        BlueprintFile contModel = (BlueprintFile) blueprintTemplateModel;
        this.fileNameAndPath = contModel.fileNameAndPath;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new BlueprintFile("");
    }

    /**
     * Builds a new internal handle on each call, so the handle follows the path written by the
     * latest set.
     */
    public FileHandle getFileHandle() {
        return Gdx.files.internal(fileNameAndPath);
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
