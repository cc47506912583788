/*
 * Reads spring-animator parameters for the "hwviewpager_scene" scene, either from a system scene
 * resource or from an XML file bundled with the app. The constructor calls checkSceneResource to
 * set isSceneInSystem and parses the bundled XML into paramMap only when no system scene exists.
 * getParameter then passes the request to AnimSceneEx with a type index, or looks up paramKey in
 * paramMap and converts the stored string or the resource it names. Each getParameter call
 * overwrites paramKey's fields, so that key is shared mutable state. Every failure surfaces as
 * ParameterInvalidException.
 */
package com.hihonor.hnanimscene;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.hihonor.android.content.res.AnimSceneEx;

import java.security.InvalidParameterException;
import java.util.HashMap;

import scene.SceneParamKey;
import scene.SceneParser;

public final class AnimScene {

    /**
     * Parsed scene values keyed by SceneParamKey and read as String; only assigned when the scene
     * is not in the system.
     */
    public HashMap paramMap;

    /**
     * Set by checkSceneResource; true sends getParameter straight to AnimSceneEx.
     */
    public boolean isSceneInSystem;

    /**
     * Reusable lookup key: version and scene name are fixed in the constructor, and the widget,
     * animator and parameter names are filled in per call; HashMap lookups depend on its equals
     * and hashCode.
     */
    public SceneParamKey paramKey;

    public Context context;

    /**
     * enum TypeValue
     *
     */
    public enum TypeValue {
        /**enum value TYPE_STRING.*/
        TYPE_STRING,

        /**enum value TYPE_INT.*/
        TYPE_INT,

        /**enum value TYPE_FLOAT.*/
        TYPE_FLOAT,

        /**enum value TYPE_BOOLEAN.*/
        TYPE_BOOLEAN,

        /**enum value TYPE_INTERPOLATOR.*/
        TYPE_INTERPOLATOR,
    }

    /**
     * constructor.
     *
     * @param context    context
     * @throws ParameterInvalidException ParameterInvalidException
     */
    public AnimScene(Context context) throws ParameterInvalidException {
        this.context = context;
        paramKey = new SceneParamKey();
        paramKey.sceneVersion = "0";
        paramKey.sceneName = "hwviewpager_scene";
        try {
            // context must be set first, since the resource lookup goes through it.
            checkSceneResource();
            if (!isSceneInSystem) {
                paramMap = SceneParser.parse(this.context, "hwviewpager_scene");
                // A null parse result is rejected so that getParameter can rely on paramMap.
                if (paramMap == null) {
                    throw new ParameterInvalidException("The parsed xml content is empty!");
                }
            }
        } catch (ParameterInvalidException | Resources.NotFoundException e) {
            // Wraps a missing resource as ParameterInvalidException, keeping only the message.
            throw new ParameterInvalidException(e.getMessage());
        }
    }

    /**
     * get parameter
     *
     * @param sceneName SceneName
     * @param type      type
     * @return parameter
     * @throws ParameterInvalidException ParameterInvalidException
     */
    public final Object getParameter(String sceneName, TypeValue type) throws ParameterInvalidException {
        Object object;
        if (isSceneInSystem) {
            // The enum's order maps to the index passed to AnimSceneEx: STRING 0, INT 1, FLOAT 2,
            // BOOLEAN 3, INTERPOLATOR 4.
            switch (type) {
                case TYPE_STRING:
                    object = AnimSceneEx.getParameter(context, "hwviewpager_scene", "HwViewPager",
                            "HwSpringAnimator", sceneName, 0);
                    break;
                case TYPE_INT:
                    object = AnimSceneEx.getParameter(context, "hwviewpager_scene", "HwViewPager",
                            "HwSpringAnimator", sceneName, 1);
                    break;
                case TYPE_FLOAT:
                    object = AnimSceneEx.getParameter(context, "hwviewpager_scene", "HwViewPager",
                            "HwSpringAnimator", sceneName, 2);
                    break;
                case TYPE_BOOLEAN:
                    object = AnimSceneEx.getParameter(context, "hwviewpager_scene", "HwViewPager",
                            "HwSpringAnimator", sceneName, 3);
                    break;
                case TYPE_INTERPOLATOR:
                    object = AnimSceneEx.getParameter(context, "hwviewpager_scene", "HwViewPager",
                            "HwSpringAnimator", sceneName, 4);
                    break;
                default:
                    throw new ParameterInvalidException("Invalid type value");
            }
            return object;
        }

        paramKey.widgetName = "HwViewPager";
        paramKey.animatorName = "HwSpringAnimator";
        paramKey.paramName = sceneName;

        // An unknown parameter name fails here instead of giving null.
        if (!paramMap.containsKey(paramKey)) {
            throw new ParameterInvalidException("No such parameters.");
        }

        String[] paramValue;
        int resId;
        // A value without ':' is a literal. INTERPOLATOR always takes the resource branch, so a
        // literal such as "linear" splits into one part and fails with "Incorrect parameter name."
        if (!((String) paramMap.get(paramKey)).contains(":") && type != TypeValue.TYPE_INTERPOLATOR) {
            switch (type) {
                case TYPE_STRING:
                    object = paramMap.get(paramKey);
                    break;
                case TYPE_INT:
                    try {
                        // "0x1F" is parsed as hex "1F", giving 31, and "12" gives 12; an uppercase
                        // "0X" prefix is not treated as hex and fails as a NumberFormatException.
                        if (((String) paramMap.get(paramKey)).startsWith("0x")) {
                            int getParameter = Integer.parseInt(((String) paramMap.get(paramKey)).substring(2), 16);
                            object = Integer.valueOf(getParameter);
                        } else {
                            object = Integer.valueOf((String) paramMap.get(paramKey));
                        }
                    } catch (Resources.NotFoundException e) {
                        throw new ParameterInvalidException(e.getMessage());
                    } catch (NumberFormatException e) {
                        throw new ParameterInvalidException("NumberFormatException: " + e.getMessage());
                    } catch (ClassCastException e) {
                        throw new ParameterInvalidException("ClassCastException: " + e.getMessage());
                    }
                    break;
                case TYPE_FLOAT:
                    try {
                        object = Float.valueOf((String) paramMap.get(paramKey));
                    } catch (NumberFormatException e) {
                        throw new ParameterInvalidException("NumberFormatException: " + e.getMessage());
                    } catch (ClassCastException e) {
                        throw new ParameterInvalidException("ClassCastException: " + e.getMessage());
                    } catch (Resources.NotFoundException e) {
                        throw new ParameterInvalidException(e.getMessage());
                    }
                    break;
                case TYPE_BOOLEAN:
                    try {
                        // Only the exact lowercase words are accepted, so "TRUE" is rejected even
                        // though Boolean.valueOf would read it as true.
                        if (((String) paramMap.get(paramKey)).equals("true")
                                || ((String) paramMap.get(paramKey)).equals("false")) {
                            object = Boolean.valueOf((String) paramMap.get(paramKey));
                        } else {
                            throw new ParameterInvalidException("parameter is not a boolean value, please check.");
                        }
                    } catch (Resources.NotFoundException e) {
                        throw new ParameterInvalidException(e.getMessage());
                    }
                    break;
                default:
                    throw new ParameterInvalidException("Invalid type value");
            }
        } else {
            // value refers to a resource as package:type/name
            paramValue = ((String) paramMap.get(paramKey)).split("[:/]");
            // The split must give exactly three parts: "android:anim/linear_interpolator" gives
            // package "android", type "anim", name "linear_interpolator".
            if (paramValue != null && paramValue.length == 3) {
                if (isSceneInSystem) {
                    resId = context.getResources().getIdentifier(paramValue[2], paramValue[1], paramValue[0]);
                } else {
                    // The type and name from the value are looked up in this app's own package.
                    resId = context.getResources().getIdentifier(paramValue[2], paramValue[1],
                            context.getPackageName());
                }

                // getIdentifier returns 0 when no such resource exists.
                if (resId == 0) {
                    throw new ParameterInvalidException("get error resId = 0, please check parameter format");
                }

                switch (type) {
                    case TYPE_STRING:
                        try {
                            object = context.getResources().getString(resId);
                        } catch (Resources.NotFoundException e) {
                            throw new ParameterInvalidException(e.getMessage());
                        }
                        break;
                    case TYPE_INT:
                        try {
                            int getParameter = context.getResources().getInteger(resId);
                            object = Integer.valueOf(getParameter);
                        } catch (Resources.NotFoundException e) {
                            throw new ParameterInvalidException(e.getMessage());
                        }
                        break;
                    case TYPE_FLOAT:
                        try {
                            float getParameter = context.getResources().getFloat(resId);
                            object = Float.valueOf(getParameter);
                        } catch (Resources.NotFoundException | NumberFormatException e) {
                            throw new ParameterInvalidException(e.getMessage());
                        }
                        break;
                    case TYPE_BOOLEAN:
                        try {
                            boolean getParameter = context.getResources().getBoolean(resId);
                            object = Boolean.valueOf(getParameter);
                        } catch (Resources.NotFoundException e) {
                            throw new ParameterInvalidException(e.getMessage());
                        }
                        break;
                    case TYPE_INTERPOLATOR:
                        try {
                            // Builds the interpolator object named by the resolved resource id.
                            object = AnimationUtils.loadInterpolator(context, resId);
                        } catch (Resources.NotFoundException e) {
                            throw new ParameterInvalidException(e.getMessage());
                        }
                        break;
                    default:
                        throw new ParameterInvalidException("Invalid type value");
                }
                return object;
            } else {
                throw new ParameterInvalidException("Incorrect parameter name.");
            }
        }
        // Returns the converted literal from the first branch.
        return object;
    }

    public final void checkSceneResource() {
        try {
            // Looks for an XML resource named "hwviewpager_scene" in package "androidhnext"; an id
            // of 0 means it is absent, so the bundled XML is used.
            int resId = context.getResources().getIdentifier("hwviewpager_scene", "xml", "androidhnext");
            if (resId == 0) {
                isSceneInSystem = false;
            } else {
                isSceneInSystem = true;
            }
        } catch (InvalidParameterException e) {
            Log.d("AnimScene", "invalid parameters: " + e.getMessage());
            isSceneInSystem = false;
        }
    }
}
