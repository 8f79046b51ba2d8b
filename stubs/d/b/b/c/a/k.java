/*
 * Stand-in for a listenable future: a(listener, executor) runs the listener once the value is
 * set; get() waits for it.
 */
package d.b.b.c.a;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class k<V> {
    private final CompletableFuture<V> future = new CompletableFuture<>();

    public void set(V value) {
        future.complete(value);
    }

    public void a(Runnable listener, Executor executor) {
        future.whenComplete((value, error) -> executor.execute(listener));
    }

    public V get() throws InterruptedException, ExecutionException {
        return future.get();
    }
}
