package com.belvizo.toiletGame.utils;

/**
 * Bounded first-in first-out queue on a ring buffer; offer refuses an element when it is full.
 */
public class LoopQueue<T> {
	private final Object[] items;
	private int head;
	private int size;

	public LoopQueue(int capacity) {
		items = new Object[capacity];
	}

	public boolean offer(T item) {
		if (size == items.length) {
			return false;
		}
		// The slot after the last element, wrapping around. For example, with capacity 4, head 3
		// and size 2, the item goes to slot 1.
		items[(head + size) % items.length] = item;
		size++;
		return true;
	}

	@SuppressWarnings("unchecked")
	public T poll() {
		if (size == 0) {
			return null;
		}
		T item = (T) items[head];
		// Drops the reference so the queue doesn't keep a polled item alive.
		items[head] = null;
		head = (head + 1) % items.length;
		size--;
		return item;
	}

	public int size() {
		return size;
	}

	public void clear() {
		for (int i = 0; i < items.length; i++) {
			items[i] = null;
		}
		head = 0;
		size = 0;
	}
}
