/*
 * Presenter base holding its view and a session looked up from that view's context, which must
 * already exist at construction.
 */
package ir.privavel.map.ui.abstraction;

import ir.privavel.map.utils.SessionManager2;

public abstract class BasePresenter {

    public BaseView view = null;
    protected final SessionManager2 session;

    public BasePresenter(BaseView view) {
        this.view = view;
        session = SessionManager2.getInstance(view.getViewContext());
    }
}
