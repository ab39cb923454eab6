package com.github.tortavio.threading;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.jetbrains.annotations.NotNull;

/**
 * A piece of work that runs its Callable when the task runs, by run() or an executor. get() gives
 * the result, or an ExecutionException whose cause is what the Callable threw.
 */
public class Task<T> extends FutureTask<T> {

    public Task(@NotNull Callable<T> callable) {
        super(callable);
    }

}
