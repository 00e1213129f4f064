/*
 * Holds fit statistics as public fields: three percentage strings, a type, and a count.
 */
package com.valdetor.data.model;

public class ReviewSummary {
    public String trueToSizePercent;
    public String runsSmallPercent;
    public String runsLargePercent;
    public String mostReviewedType;
    public Integer fitRatingCount;
}
