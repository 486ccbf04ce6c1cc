/*
 * Runs a Runnable in whatever way an implementation chooses.
 */
package io.presage;

public interface TaskExecutor {
    void execute(Runnable runnable);
}
