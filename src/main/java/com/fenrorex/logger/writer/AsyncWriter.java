/*
 * Runs the subclass's consume for each written value on one background thread, so callers of write
 * return once the value is queued. Each AsyncWriter holds at most one WriterThread at a time.
 * write adds to that thread's queue, and first starts a new thread if none exists or the current
 * one has been flagged as stopped. stop flags the thread and drops whatever is still queued. The
 * worker loops on take, which hands back the next queued value, or null after a timed wait when
 * the queue is empty.
 */
package com.fenrorex.logger.writer;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AsyncWriter<V> {

    /**
     * Null after stop until the next write, and isWorking reports false while it is null.
     */
    private WriterThread worker = null;

    public AsyncWriter() {
        worker = new WriterThread();
        worker.start();
    }

    public boolean isWorking() {
        if (worker == null) {
            return false;
        } else {
            return worker.isRunning();
        }
    }

    public void stop() {
        if (worker != null) {
            worker.stopThread();
        }
        worker = null;
    }

    /**
     * A missing or stopped thread is replaced before queueing, so a write after stop is still
     * consumed, by a fresh thread with an empty queue.
     */
    public void write(V content) {
        if (worker == null) {
            worker = new WriterThread();
            worker.start();
        } else {
            if (!worker.isRunning()) {
                worker.stopThread();
                worker = new WriterThread();
                worker.start();
            }
        }

        worker.enqueue(content);
    }

    public abstract void consume(V value);

    private class WriterThread extends Thread {

        private ConcurrentLinkedQueue<V> queue;
        private boolean running = true;

        public WriterThread() {
        }

        private boolean refreshRunning() {
            if (getState() == State.TERMINATED) {
                running = false;
            }
            return running;
        }

        public synchronized void clearQueue() {
            if (queue != null) {
                queue.clear();
            }
        }

        public synchronized void enqueue(V item) {
            if (queue == null) {
                queue = new ConcurrentLinkedQueue<V>();
            }

            //add item, thread safe
            queue.add(item);
            // Wakes a take that is waiting. That take still returns null for this round, and the
            // loop polls the item on its next pass.
            notify();
        }

        // Removes an item from the queue, or waits up to 5 seconds and returns null when it is empty
        public synchronized V take() {
            int count = queue == null ? 0 : queue.size();
            if (count <= 0) {
                try {
                    // wait releases the monitor so enqueue and stopThread can enter. After
                    // stopThread clears the flag, the loop can take up to 5000 ms to notice it,
                    // since nothing notifies it.
                    wait(1000 * 5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            } else {
                return queue.poll();
            }
        }

        public boolean isRunning() {
            return running;
        }

        public synchronized void stopThread() {
            running = false;
            // Every queued item not yet consumed is discarded here.
            clearQueue();
        }

        @Override
        public void run() {
            while (refreshRunning()) {
                V value = take();
                if (value != null) {
                    consume(value);
                }
            }
        }
    }
}
