package my.alvinex.moyu.update.manager.factory;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import my.alvinex.moyu.update.UpdateGlobals;
import my.alvinex.moyu.util.Logger;

/**
 * Registry holding one instance per task class, and the base of those tasks.
 */
public class TaskFactory {
    private static Map<Class<?>, Object> tasks = new HashMap<>();

    public Context context;

    public static synchronized void init() {
        tasks = new HashMap<>();
    }

    public static synchronized <T> T get(Class<T> cls) {
        Object task = tasks.get(cls);
        if (task == null) {
            try {
                task = cls.newInstance();
            } catch (Exception e) {
                Logger.error("创建任务失败：" + cls.getName(), e);
                return null;
            }
            tasks.put(cls, task);
        }
        return cls.cast(task);
    }

    public static <T> T getTask(Class<T> cls) {
        return get(cls);
    }

    public static <T> T create(Class<T> cls) {
        return get(cls);
    }

    /**
     * Gives the task its context and loads the stored patch versions, then hands on to the task's
     * own setContext/initContext.
     */
    public void init(Context context) {
        this.context = context;
        UpdateGlobals.init(context);
        setContext(context);
        initContext(context);
    }

    public void setContext(Context context) {
    }

    public void initContext(Context context) {
    }
}
