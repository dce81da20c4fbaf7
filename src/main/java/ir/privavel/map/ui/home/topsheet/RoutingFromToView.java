package ir.privavel.map.ui.home.topsheet;

import ir.privavel.map.ui.abstraction.BaseView;

public interface RoutingFromToView extends BaseView {
}
