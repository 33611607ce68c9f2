package com.welsalix.xikai.grant;

/**
 * 权限请求结果回调。PermissionsManager calls exactly one of the two methods, once.
 */
public abstract class PermissionsResultAction {

    /**
     * 所请求的权限全部已授予
     */
    public abstract void onGranted();

    /**
     * 有权限被拒绝，permission 是第一个被拒绝的权限
     */
    public abstract void onDenied(String permission);
}
