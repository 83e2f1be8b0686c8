package com.welravia.network.imgdisplayer.cache.disc.naming;

import com.welravia.network.file.NetWorkMd5;

/**
 * @category generate cache bitmap file name: md5 of the uri, 32 lowercase hex characters
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return NetWorkMd5.toMd5(imageUri);
    }
}
