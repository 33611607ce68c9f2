/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.welsalix.xikai.model;

public class UserInfoModel {
}
