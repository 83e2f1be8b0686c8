package com.welravia.network.imgdisplayer.cache.disc.helper;

/**
 * @category queue processing order
 */
public enum QueueProcessingType {
    /**
     * Whether queued items are taken oldest-first or newest-first.
     */
    FIFO, LIFO
}
