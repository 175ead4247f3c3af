package com.rallabex.sdk.base.fix;

import android.content.Context;

import com.rallabex.sdk.base.utils.LogUtil;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * Applies the hot-fix patch that HotFixHelper downloaded: the patch's dex elements are put in front
 * of the app class loader's, so its classes win over the app's own.
 */
public class HotFix {

    private HotFix() {
    }

    /**
     * @param fileName the patch (dex, jar or apk) path as HotFixHelper saved it; a bare name is
     *                 looked up in the app's files dir
     */
    public static void fixDexFile(Context context, String fileName) {
        File patch = new File(fileName);
        // A relative path is taken as a name inside the app's files dir.
        if (!patch.isAbsolute()) {
            patch = new File(context.getFilesDir(), fileName);
        }
        if (!patch.exists()) {
            LogUtil.e("hot fix file not found: " + patch.getAbsolutePath());
            return;
        }
        try {
            // The optimized dex goes into a private app directory.
            File optimizedDir = context.getDir("wan_fix_odex", Context.MODE_PRIVATE);
            ClassLoader appLoader = context.getClassLoader();
            // The app loader is the parent, so the patch's classes can refer to the app's own.
            DexClassLoader patchLoader = new DexClassLoader(patch.getAbsolutePath(),
                    optimizedDir.getAbsolutePath(), null, appLoader);

            Object appPathList = getField(BaseDexClassLoader.class, appLoader, "pathList");
            Object patchPathList = getField(BaseDexClassLoader.class, patchLoader, "pathList");
            // The field is read from the app's path list class, which the patch loader shares, so
            // it works for both.
            Field elementsField = appPathList.getClass().getDeclaredField("dexElements");
            elementsField.setAccessible(true);
            Object appElements = elementsField.get(appPathList);
            Object patchElements = elementsField.get(patchPathList);

            int patchLength = Array.getLength(patchElements);
            int appLength = Array.getLength(appElements);
            // A new array of the same element type holds the patch's elements followed by the
            // app's.
            Object elements = Array.newInstance(appElements.getClass().getComponentType(), patchLength + appLength);
            // The patch's elements go first because class lookup walks the array in order, so the
            // patch's copy of a class is found first. Classes already loaded keep their old
            // version.
            System.arraycopy(patchElements, 0, elements, 0, patchLength);
            System.arraycopy(appElements, 0, elements, patchLength, appLength);
            // Calling this twice puts the patch in front twice.
            elementsField.set(appPathList, elements);
            LogUtil.i("hot fix applied: " + patch.getAbsolutePath());
        } catch (Throwable e) {
            // Throwable, not Exception: where there is no dex runtime (a JVM host) loading the
            // patch fails with an Error; the app then simply runs without the patch.
            LogUtil.e("hot fix failed: " + e);
        }
    }

    private static Object getField(Class<?> owner, Object target, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
