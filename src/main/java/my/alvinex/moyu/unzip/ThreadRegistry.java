/*
 * Keeps one static list of threads plus a stop flag. register adds a thread once, and stopAll
 * raises the flag, then interrupts each listed thread that is still alive. Nothing removes threads
 * from the list.
 */
package my.alvinex.moyu.unzip;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import my.alvinex.moyu.util.Logger;

public class ThreadRegistry {
    public static boolean stopped = false;
    private static List<Thread> threads;

    static {
        threads = new LinkedList<>();
    }

    public static void stopAll() {
        stopped = true;
        ListIterator<Thread> it = threads.listIterator();
        while (it.hasNext()) {
            Thread t = it.next();
            if (t.isAlive()) {
                Logger.info("终止线程：" + t.getName());
                t.interrupt();
            }
        }
    }

    public static void register(Thread t) {
        if (!threads.contains(t)) {
            Logger.info("记录线程：" + t.getName());
            threads.add(t);
        }
    }
}
