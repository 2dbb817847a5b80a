package my.alvinex.moyu.config;

import android.content.Context;

/**
 * Finds a resource of the app by its name.
 */
public class ResUtil
{
    public enum ResType
    {
        layout
    }

    public static int getResId(Context context, String name, ResType type)
    {
        return context.getResources().getIdentifier(name, type.name(), context.getPackageName());
    }
}
