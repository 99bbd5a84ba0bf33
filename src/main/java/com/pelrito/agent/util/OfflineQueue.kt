package com.pelrito.agent.util

import android.util.Log
import java.util.concurrent.ConcurrentLinkedQueue

class OfflineQueue {
    companion object {
        private const val TAG = "OfflineQueue"
        private const val MAX_SIZE = 100
    }

    // Thread-safe, non-blocking queue
    private val queue = ConcurrentLinkedQueue<String>()

    fun add(requestTag: String) {
        // When the queue is full, the oldest tag is dropped so the newest one is always kept.
        // Order stays first in, first out.
        if (queue.size >= MAX_SIZE) {
            queue.poll() // drop oldest
        }
        queue.add(requestTag)
        Log.i(TAG, "Queued: $requestTag (size: ${queue.size})")
    }

    fun drain(): List<String> {
        val snapshot = mutableListOf<String>()
        
        // Items are polled one by one, so a tag added during the drain is either returned now or
        // left for the next drain.
        while (true) {
            val item = queue.poll() ?: break
            snapshot.add(item)
        }
        return snapshot
    }

    val size: Int get() = queue.size

    fun clear() {
        queue.clear()
    }
}
