/*
 * Wraps a single private message string; the class declares no other members.
 */
package com.welsalix.xikai.model;

public class CameraEvent {

    private String message;

}
