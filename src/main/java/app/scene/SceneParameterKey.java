/*
 * A value key of five optional strings that place one parameter within a scene, level, target and
 * animator. Equality and hash use all five fields and tolerate nulls, so keys built from the same
 * parts match in a `HashMap`. The fields are public and mutable, and a key must not be changed
 * while it sits in a hash map, since its hash would change.
 */
package app.scene;

import java.util.Objects;

public final class SceneParameterKey {
    public String animatorName;
    public String levelName;
    public String parameterName;
    public String sceneName;
    public String targetName;

    /**
     * Leaves every field null; `AnimSceneLoader` fills the fields one at a time while parsing.
     */
    public SceneParameterKey() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required; a null argument or any other type returns false.
        if (obj == null || SceneParameterKey.class != obj.getClass()) {
            return false;
        }
        SceneParameterKey sceneParameterKey = (SceneParameterKey) obj;
        // Compares all five fields, any of which may be null.
        if (Objects.equals(this.sceneName, sceneParameterKey.sceneName) && Objects.equals(this.levelName, sceneParameterKey.levelName) && Objects.equals(this.targetName, sceneParameterKey.targetName) && Objects.equals(this.animatorName, sceneParameterKey.animatorName) && Objects.equals(this.parameterName, sceneParameterKey.parameterName)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the five fields in the same order `equals` compares them, with null fields
        // hashing as 0.
        return Objects.hash(this.sceneName, this.levelName, this.targetName, this.animatorName, this.parameterName);
    }

    /**
     * Stores the five references as given, and any of them may be null.
     */
    public SceneParameterKey(String sceneName, String levelName, String targetName, String animatorName, String parameterName) {
        this.sceneName = sceneName;
        this.levelName = levelName;
        this.targetName = targetName;
        this.animatorName = animatorName;
        this.parameterName = parameterName;
    }
}
