/*
 * Loads the patch dex with a DexClassLoader whose parent is the app loader. Both loaders' private
 * pathList.dexElements arrays are then read by reflection, and a merged array with the patch
 * elements first is written back into the app loader. Because elements are searched in order, a
 * class found in both resolves to the patch copy. Any exception is logged, and the app loader is
 * left unchanged because the write is the last step.
 */
package my.alvinex.moyu.update.patch;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import my.alvinex.moyu.util.Logger;

/**
 * Puts the dex elements of a patch file in front of those of the app's class loader.
 */
public class DexInjector {
    public static void inject(Context context, File dexFile) {
        try {
            ClassLoader appLoader = context.getClassLoader();
            DexClassLoader patchLoader = new DexClassLoader(dexFile.getAbsolutePath(),
                    context.getDir("dex_opt", Context.MODE_PRIVATE).getAbsolutePath(), null, appLoader);
            Object appPathList = field(BaseDexClassLoader.class, "pathList").get(appLoader);
            Object patchPathList = field(BaseDexClassLoader.class, "pathList").get(patchLoader);
            // The field is looked up on the runtime class of pathList, and the same Field reads
            // the patch loader's list too.
            Field elementsField = field(appPathList.getClass(), "dexElements");
            Object appElements = elementsField.get(appPathList);
            Object patchElements = elementsField.get(patchPathList);
            int patchCount = Array.getLength(patchElements);
            int appCount = Array.getLength(appElements);
            // The merged array uses the elements' own component type so the field accepts it. For
            // example, 2 patch and 3 app elements give 5, with the patch elements at indexes 0 and
            // 1.
            Object elements = Array.newInstance(appElements.getClass().getComponentType(), patchCount + appCount);
            System.arraycopy(patchElements, 0, elements, 0, patchCount);
            System.arraycopy(appElements, 0, elements, patchCount, appCount);
            elementsField.set(appPathList, elements);
            Logger.info("注入dex完成：" + dexFile);
        } catch (Exception e) {
            Logger.error("注入dex失败：" + dexFile, e);
        }
    }

    /**
     * getDeclaredField sees only fields declared on cls itself, which is why BaseDexClassLoader is
     * named explicitly.
     */
    static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
