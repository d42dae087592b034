package com.vallaren.universalimageloader.cache.disc;

import java.io.File;

/**
 * 类功能描述 缓存图片存储类
 */
public interface DiscCacheAware {
    /**
     * 根据图片uil获取已经缓存的图片，返回这个文件的路径
     * @param imgUri 通过这个获取文件名称
     * @return
     */
    File get(String imgUri);

    /**
     * 通过图片uri，将文件存储到硬盘中
     * @param imgUri 存储的图片名称，一般通过uri转成hash值，进行存储
     * @param file 图片文件
     */
    void put(String imgUri, File file);

    /**
     * 清空缓存
     */
    void clear();
}
