/*
 * Holds one global static counter, pendingTasks, which starts at zero.
 */
package my.alvinex.moyu.config;

public class RuntimeState
{
    public static int pendingTasks = 0;
}
