// Stand-in for AndroidSwipeLayout's Attributes (com.daimajia.swipe.util), served only for the
// support library: Single keeps at most one row open, Multiple lets rows open independently.
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
