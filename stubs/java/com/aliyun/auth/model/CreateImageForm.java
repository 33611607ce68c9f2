/*
 * Stand-in for the Aliyun VOD upload SDK (com.aliyun.auth), which no registry serves:
 * the answer of creating an image upload; the app only names the type.
 */
package com.aliyun.auth.model;

public class CreateImageForm {
}
