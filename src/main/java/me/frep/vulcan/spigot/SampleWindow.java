/*
 * A bounded queue of longs: adding to a full window first drops the oldest sample, so it never
 * holds more than size samples.
 */
package me.frep.vulcan.spigot;

import java.util.ArrayDeque;

/**
 * Keeps the latest samples, at most its size.
 */
public class SampleWindow extends ArrayDeque<Long> {
    private final int size;

    public SampleWindow(int size) {
        this.size = size;
    }

    @Override
    public boolean add(Long sample) {
        if (size() == size) {
            removeFirst();
        }
        return super.add(sample);
    }

    public boolean isFull(Object... args) {
        return size() == size;
    }
}
