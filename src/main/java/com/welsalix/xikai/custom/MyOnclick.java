/*
 * Has a single method, so a lambda can implement it.
 */
package com.welsalix.xikai.custom;

/**
 * Item click with the item's position.
 */
public interface MyOnclick {
    void onClick(int position);
}
