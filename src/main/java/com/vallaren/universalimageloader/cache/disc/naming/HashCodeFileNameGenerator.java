/*
 * Names each cached file with the decimal String hash code of its image URI.
 */
package com.vallaren.universalimageloader.cache.disc.naming;

/**
 * 类功能描述 通过图片的uri,返回这个hashcode值
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
