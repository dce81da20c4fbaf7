/*
 * A view contract that adds access to the Context the view runs in.
 */
package ir.privavel.map.ui.home.topsheet;

import android.content.Context;

import ir.privavel.map.ui.abstraction.BaseView;

public interface RoutingFromToView extends BaseView {
    Context getViewContext();
}
