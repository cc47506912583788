/*
 * Loads animation parameters from the XML resource whose name is the scene name. The result is a
 * map from `SceneParameterKey` (scene, level, target, animator and parameter names) to each
 * parameter's `val` string. `parseScene` walks the tags with a pull parser and keeps one mutable
 * key whose parts are overwritten as scene, level, target and animator tags appear. At each
 * parameter tag it stores a copy of that key. Nesting is checked only by the order of start tags,
 * and any tag name it does not know throws.
 */
package app.scene;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;


import com.hihonor.hnanimscene.ParameterInvalidException;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AnimSceneLoader {
    public static HashMap loadScene(Context context, String str) throws ParameterInvalidException, Resources.NotFoundException {
        Resources resources = context.getResources();
        try {
            // `getIdentifier` returns 0 when no xml resource has that name, and `getXml` then
            // throws `Resources.NotFoundException`, which passes straight to the caller.
            return parseScene(context, str, resources.getIdentifier(str, "xml", context.getPackageName()));
        } catch (XmlPullParserException | IOException unused) {
            // Parser and I/O failures become `NotFoundException` naming the scene, while
            // `ParameterInvalidException` passes through unchanged.
            throw new Resources.NotFoundException("Can't load animation scene " + str);
        }
    }

    public static HashMap parseScene(Context context, String sceneName, int resId) throws ParameterInvalidException,
            XmlPullParserException, IOException {
        XmlResourceParser xml = context.getResources().getXml(resId);
        // Depth is taken before the first `next()`; an end tag at or above it, or the end of the
        // document, ends parsing.
        int depth = xml.getDepth();
        HashMap map = new HashMap<>();
        // This key's fields carry over from tag to tag. After `level L`, `target T`, `animator A`,
        // `parameter p`, a following `target U` changes only the target, and the level stays L.
        SceneParameterKey key = new SceneParameterKey();
        // tag read before the current one; each tag may only follow its parent level or a parameter
        String previousTag = "scene";
        while (true) {
            int event = xml.next();
            // The last start tag read must be a parameter, so a document with no tags, or one that
            // ends after any other tag, throws.
            if (event == XmlPullParser.END_TAG && xml.getDepth() <= depth || event == XmlPullParser.END_DOCUMENT) {
                if (!previousTag.equals("parameter")) {
                    throw new ParameterInvalidException("parser error, invalid structure");
                }
                return map.isEmpty() ? null : map;
            }
            // End tags, text and other events are skipped and do not reset the key, so closing a
            // tag never clears its name.
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = xml.getName();
            switch (name) {
                case "target": {
                    // A target may follow a level, or a parameter when the document moves on to
                    // another target.
                    if (!previousTag.equals("level") && !previousTag.equals("parameter")) {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    }
                    String targetName = readNameAttribute(xml);
                    if (targetName == null) {
                        throw new ParameterInvalidException("parser error, lack of target name attr");
                    }
                    key.targetName = targetName;
                    break;
                }
                case "animator": {
                    if (!previousTag.equals("target") && !previousTag.equals("parameter")) {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    }
                    String animatorName = readNameAttribute(xml);
                    if (animatorName == null) {
                        throw new ParameterInvalidException("parser error, lack of animator name attr");
                    }
                    key.animatorName = animatorName;
                    break;
                }
                case "level": {
                    if (!previousTag.equals("scene") && !previousTag.equals("parameter")) {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    }
                    String levelName = readNameAttribute(xml);
                    if (levelName == null) {
                        throw new ParameterInvalidException("parser error, lack of level name attr");
                    }
                    key.levelName = levelName;
                    break;
                }
                case "scene":
                    // The scene's name comes from the method argument, not from the XML. This tag
                    // has no order check and may appear anywhere; `sceneName` stays null until one
                    // is read.
                    key.sceneName = sceneName;
                    break;
                case "parameter": {
                    if (!previousTag.equals("animator") && !previousTag.equals("parameter")) {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    }
                    String parameterName = readNameAttribute(xml);
                    String value = xml.getAttributeValue(null, "val");
                    if (value == null) {
                        Log.e("AnimSceneUtil", "parser incorrectly, the val attr doesn't exist in this tag " + xml.getName());
                    }
                    // The name attribute is read before the `val` check, so both missing
                    // attributes are logged before this throws.
                    if (parameterName == null || value == null) {
                        throw new ParameterInvalidException("parser error, lack of parameter name or value attr");
                    }
                    key.parameterName = parameterName;
                    // A fresh copy is stored so later tags cannot change keys already in the map.
                    // A repeated five-part key replaces the earlier value.
                    map.put(new SceneParameterKey(key.sceneName, key.levelName, key.targetName, key.animatorName, parameterName), value);
                    break;
                }
                default:
                    throw new ParameterInvalidException("parser error, invalid tag");
            }
            // Reached only for accepted tags; it sets what the next tag's order check compares
            // against.
            previousTag = name;
        }
    }

    /**
     * Returns null and logs when the tag has no `name` attribute; every caller then throws.
     */
    public static String readNameAttribute(XmlResourceParser xmlResourceParser) {
        String attributeValue = xmlResourceParser.getAttributeValue((String) null, "name");
        if (attributeValue == null) {
            Log.e("AnimSceneUtil", "parser incorrectly, the name attr doesn't exist in this tag " + xmlResourceParser.getName());
        }
        return attributeValue;
    }
}
