/*
 * Runs one background worker thread per queue that drains submitted items in arrival order and
 * hands each one to the subclass's process method. The constructor starts the worker at once.
 * enqueue replaces a stopped worker with a fresh one before adding, and size reports the items
 * still waiting. When its queue is empty, the worker sleeps on its own monitor for up to three
 * seconds and wakes when add notifies it.
 */
package com.fenrorex.device;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AsyncQueue<V> {

    private QueueWorker worker = null;

    public AsyncQueue() {
        worker = new QueueWorker();
        worker.start();
    }

    /**
     * A worker whose running flag has dropped is shut down, which clears its leftover items, and
     * is then replaced, so items enqueued after a stop are still processed.
     */
    public void enqueue(V v) {
        if (worker == null) {
            worker = new QueueWorker();
            worker.start();
        } else if (!worker.isRunning()) {
            worker.shutdown();
            worker = new QueueWorker();
            worker.start();
        }
        worker.add(v);
    }

    public int size() {
        return worker != null ? worker.size() : 0;
    }

    public abstract void process(V v);

    private class QueueWorker extends Thread {

        private ConcurrentLinkedQueue<V> items;
        private boolean running = true;

        public QueueWorker() {
        }

        public boolean isRunning() {
            return running;
        }

        public int size() {
            return items != null ? items.size() : 0;
        }

        public synchronized void clear() {
            if (items != null) {
                items.clear();
            }
        }

        /**
         * The backing queue is created lazily on the first add. notify wakes a worker blocked in
         * take's wait.
         */
        public synchronized void add(V item) {
            if (items == null) {
                items = new ConcurrentLinkedQueue<V>();
            }
            items.add(item);
            notify();
        }

        /**
         * On an empty queue this waits up to 3000 ms and then returns null. run treats null as
         * nothing to do and loops, so an item added during the wait is taken on its next pass.
         */
        public synchronized V take() {
            int size = items != null ? items.size() : 0;
            if (size <= 0) {
                try {
                    wait(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            } else {
                return items.poll();
            }
        }

        @Override
        public void run() {
            while (checkAlive()) {
                V item = take();
                if (item != null) {
                    process(item);
                }
            }
        }

        private boolean checkAlive() {
            if (this.getState() == State.TERMINATED) {
                running = false;
            }
            return running;
        }

        /**
         * Clearing the flag makes run exit after its current take or process. Items still queued
         * are discarded.
         */
        public synchronized void shutdown() {
            running = false;
            clear();
        }
    }

}
