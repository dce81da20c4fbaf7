// Stand-in for FancyShowCaseView (not served here): the focus shapes.
package me.toptas.fancyshowcase;

public enum FocusShape {
    CIRCLE, ROUNDED_RECTANGLE
}
