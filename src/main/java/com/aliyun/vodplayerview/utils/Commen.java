package com.aliyun.vodplayerview.utils;

/**
 * Held by DownloadActivity but never used.
 */
public class Commen {
}
