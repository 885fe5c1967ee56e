/*
 * Runs tasks on one long-lived thread per name, so tasks sent under the same name run one at a
 * time in the order queued. execute finds or creates a WorkerQueue in a map guarded by the map's
 * own lock. The queue lazily starts a WorkerThread2 and passes it the task. A worker left idle for
 * its timeout marks itself stopped and exits. The next enqueue, or tasks still pending at exit,
 * start a fresh thread. Queues are never removed from the map.
 */
package com.evteria.knights.report.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Vector;

/**
 * Name thread pool, each worker thread has a name.
 */
public final class NamedThreadPool {
    private static HashMap<String, WorkerQueue> workers = null;

    static {
        workers = new HashMap<String, WorkerQueue>(2);
    }

    /**
     * priority only takes effect the first time a name is seen; later calls reuse the existing
     * queue and its priority.
     */
    public static void execute(String name, Runnable r, int priority) {
        synchronized (workers) {
            WorkerQueue queue = workers.get(name);
            if (queue == null) {
                // 30 seconds is below the constructor's 60-second floor, so these queues idle out
                // after 60 seconds.
                queue = new WorkerQueue(30 * 1000, priority, name);
                workers.put(name, queue);
                queue.enqueue(r);
            } else {
                queue.enqueue(r);
            }
        }
    }

    public static class WorkerQueue {
        private WorkerThread2 worker;
        private long idleTimeoutMillis = 60 * 1000;
        private int priority = 3;
        private String name;

        WorkerQueue() {

        }

        WorkerQueue(long idleTimeoutMillis, int priority, String name) {
            // A priority outside Thread's 1 to 10 range falls back to 3.
            if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY) {
                this.priority = 3;
            } else {
                this.priority = priority;
            }
            if (idleTimeoutMillis < 60 * 1000) {
                this.idleTimeoutMillis = 60 * 1000;
            } else {
                this.idleTimeoutMillis = idleTimeoutMillis;
            }
            this.name = name;
        }

        public synchronized void enqueue(Runnable task) {
            ensureWorker();
            if (worker != null) {
                worker.enqueue(task);
            }
        }

        /**
         * Runs under the queue's monitor, from enqueue or from an exiting worker. It starts a
         * thread when none exists, or replaces one that has cleared running.
         */
        private void ensureWorker() {
            if (worker == null) {
                worker = new WorkerThread2();
                if (!TextUtils.isEmpty(name)) {
                    worker.setName(name);
                }
                worker.setPriority(priority);
                worker.start();
            } else if (!worker.running) {
                worker = null;
                worker = new WorkerThread2();
                if (!TextUtils.isEmpty(name)) {
                    worker.setName(name);
                }
                worker.setPriority(priority);
                worker.start();
            }
        }

        public class WorkerThread2 extends Thread {
            private Vector<Runnable> tasks = new Vector<Runnable>(5);
            private Object lock = new Object();
            volatile private boolean running = true;

            public void enqueue(Runnable task) {
                synchronized (lock) {
                    tasks.add(task);
                    lock.notifyAll();
                }
            }

            @Override
            public void run() {
                while (running) {
                    // The head task stays in the list while it runs and is removed only after run
                    // returns or throws an Exception.
                    if (tasks.size() > 0) {
                        Runnable task = tasks.firstElement();
                        try {
                            task.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tasks.remove(0);
                    }
                    if (tasks.size() == 0) {
                        synchronized (lock) {
                            try {
                                long now = System.currentTimeMillis();
                                // Waits up to the idle timeout; enqueue's notifyAll on the same
                                // lock wakes it early.
                                lock.wait(idleTimeoutMillis);
                                if (tasks.size() > 0) {
                                    continue;
                                }
                                // Only a full timeout with the list still empty stops the thread.
                                // A wake-up with nothing queued loops back and waits again.
                                if (System.currentTimeMillis() - now >= idleTimeoutMillis) {
                                    running = false;
                                    break;
                                }
                            } catch (InterruptedException ie) {
                            }
                        }
                    }
                }
                // Under the queue's lock, the exiting worker stops being the current one. Tasks
                // that arrived after it decided to stop move in order onto a fresh thread, so they
                // still run.
                synchronized (WorkerQueue.this) {
                    if (worker == this) {
                        worker = null;
                    }
                    if (tasks.size() > 0) {
                        ensureWorker();
                        for (Runnable t : tasks) {
                            worker.enqueue(t);
                        }
                    }
                    tasks.clear();
                }
            }
        }
    }
}
