/*
 * Integer result codes: SUCCESS is 0 and FAILURE is 1.
 */
package my.alvinex.moyu.code;

public class TaskResult {
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
}
