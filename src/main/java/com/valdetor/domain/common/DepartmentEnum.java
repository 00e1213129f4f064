/*
 * Six single-letter department constants, declared in this order.
 */
package com.valdetor.domain.common;

public enum DepartmentEnum
{
    F, M, U, B, G, K
}
