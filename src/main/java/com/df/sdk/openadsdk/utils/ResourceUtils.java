/*
 * Resolves resources by name at run time. Each lookup calls getIdentifier with the context's
 * package name and a resource type, and the getters that return a value pass the resolved id on to
 * Resources or Context.
 */
package com.df.sdk.openadsdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The SDK's resources, found by name in the app's package.
 */
public class ResourceUtils {

    /**
     * Returns 0 when no resource of that name and type exists; getDrawable, getColor and getString
     * then throw Resources.NotFoundException.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdResId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * Same result as getIdResId, just as getDrawableId matches getDrawableResId.
     */
    public static int getId(Context context, String name) {
        return getIdResId(context, name);
    }

    public static int getDrawableResId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawableId(Context context, String name) {
        return getDrawableResId(context, name);
    }

    public static Drawable getDrawable(Context context, String name) {
        // Passing the context's theme makes themed attributes inside the drawable resolve against
        // that theme.
        return context.getResources().getDrawable(getDrawableResId(context, name), context.getTheme());
    }

    public static int getColor(Context context, String name) {
        // Resources.getColor with a theme needs API 23 or later.
        return context.getResources().getColor(getIdentifier(context, name, "color"), context.getTheme());
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }
}
