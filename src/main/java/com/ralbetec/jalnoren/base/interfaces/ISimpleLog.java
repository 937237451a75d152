/*
 * Five levels, v, d, i, w and e, each with a one-object form and a tagged varargs form.
 */
package com.ralbetec.jalnoren.base.interfaces;

public interface ISimpleLog {

    void v(Object contenxt);

    void v(String tag, Object... contenxt);

    void d(Object contenxt);

    void d(String tag, Object... contenxt);

    void i(Object contenxt);

    void i(String tag, Object... contenxt);

    void w(Object contenxt);

    void w(String tag, Object... contenxt);

    void e(Object contenxt);

    void e(String tag, Object... contenxt);
}
