package app.scene;

import java.util.Objects;

/**
 * Identifies one scene parameter by all five names together.
 */
public final class SceneParameterKey {
    public String animatorName;
    public String levelName;
    public String parameterName;
    public String sceneName;
    public String targetName;

    public SceneParameterKey() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SceneParameterKey.class != obj.getClass()) {
            return false;
        }
        SceneParameterKey sceneParameterKey = (SceneParameterKey) obj;
        // Calls equals on every field of this key, so all five must be set before keys are
        // compared.
        if (this.sceneName.equals(sceneParameterKey.sceneName) && this.levelName.equals(sceneParameterKey.levelName) && this.targetName.equals(sceneParameterKey.targetName) && this.animatorName.equals(sceneParameterKey.animatorName) && this.parameterName.equals(sceneParameterKey.parameterName)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same five fields that equals compares, keeping the two consistent.
        return Objects.hash(new Object[]{this.sceneName, this.levelName, this.targetName, this.animatorName, this.parameterName});
    }

    public SceneParameterKey(String sceneName, String levelName, String targetName, String animatorName, String parameterName) {
        this.sceneName = sceneName;
        this.levelName = levelName;
        this.targetName = targetName;
        this.animatorName = animatorName;
        this.parameterName = parameterName;
    }
}
