package com.welravia.network.imgdisplayer.cache.disc.naming;

/**
 * @category generate cache file name
 */
public interface FileNameGenerator {
    /**
     * @return fileName
     */
    String generate(String imageUri);
}
