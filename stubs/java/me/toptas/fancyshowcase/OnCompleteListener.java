// Stand-in for FancyShowCaseView (not served here).
package me.toptas.fancyshowcase;

public interface OnCompleteListener {
    void onComplete();
}
