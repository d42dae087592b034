package com.vallaren.universalimageloader.cache.disc.naming;

/**
 * 类功能描述 抽象接口，让图片命名规范
 */
public interface FileNameGenerator {
    /** 通过uri,返回一个文件需要命名的名称*/
    String generate(String imageUri);
}
