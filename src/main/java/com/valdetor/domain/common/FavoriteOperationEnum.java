/*
 * Actions on a favorite: add, remove or update.
 */
package com.valdetor.domain.common;

public enum FavoriteOperationEnum
{
    add, remove, update
}
