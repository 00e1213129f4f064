/*
 * Category spellings; case variants are separate constants, so lookups must match exactly.
 */
package com.valdetor.domain.common;

public enum RevolveCategoryEnum
{
    womens, mens, kids, girls, boys, Womens, Mens, Girls, Boys, Kids, M, W, U, F, Men, Women
}
